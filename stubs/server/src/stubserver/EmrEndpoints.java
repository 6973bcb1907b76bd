/*
 * Maps health-record paths to handlers that read and write rows (maps) in named tables of the
 * request's Store, each table row being a map keyed by field name. Uploads go through upsert,
 * which reuses the row whose sent id is above 0 or adds one with a new Store id, and stamps
 * createTime and updateTime in milliseconds. Values are copied as the request's text, and any
 * listed field left out is filled from DEFAULTS. Downloads select rows by patient or course id,
 * and the time-based ones keep only rows whose updateTime (else createTime) is later than the sent
 * time. Files are kept as byte rows under their own ids and served back as octet-stream.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stands in for the health-record backends api.records.example, api.emr-service.example
 * and api.health-records.example; phone.emr.sync2 CourseApi, HealthRecordApi, RecordUploadTasks): the
 * family members (patients), their courses with pictures, vitals, habits, allergies, vaccines, drugs,
 * disease courses with descriptions, diagnoses, cures and attachments, check items and doctors the app
 * uploads, and the downloads that hand them back (since a time). Values are kept as the app sent them
 * (text); ids and times are the server's (ms).
 */
final class EmrEndpoints implements Endpoints {

	static final String R = "/1/health_record";

	/** V2 list uploads: path, JSON param, table. */
	static final String[][] LISTS = {{"habits", "patientHabits", "emr_habit"}, {"allergies", "patientAllergys", "emr_allergy"},
			{"vaccines", "patientVaccines", "emr_vaccine"}, {"drugs", "patientDrugs", "emr_drug"}};
	/** V1 single uploads: path, table, fields. */
	static final String[][] SINGLES = {{"healths", "emr_health", "patientId,weight,height,bmi"},
			{"blood_sugar", "emr_blood_sugar", "patientId,category,bloodSugar"}, {"blood_pressure", "emr_blood_pressure", "patientId,sbp,dbp"},
			{"disease_courses", "emr_disease_course", "patientId,name,status,doctorId,doctorName,creatorId,creatorRole"},
			{"disease_course/desces", "emr_desc", "diseaseCourseId,severity,descInfo,creatorId"},
			{"disease_course/diagnose", "emr_diagnose", "diseaseCourseId,diagnose,creatorId"},
			{"disease_course/cures", "emr_cure", "diseaseCourseId,cureScheme,creatorId"}};

	/** What a value the app left out (null on its side) reads as, since the app's parsers need every key. */
	static final Map<String, Object> DEFAULTS = Json.obj("name", "", "sex", "0", "maritalStatus", "0", "relation", "0", "tel", "",
			"addr", "", "bloodType", "", "severity", "0", "descInfo", "", "diagnose", "", "cureScheme", "", "status", "0",
			"doctorId", "0", "doctorName", "");

	@Override
	public void register(StubServer s) {
		s.route("POST", "/1/fm/delete_member", this::deleteMember);
		s.route("*", R + "/course/diagnose/by_member", this::diagnoses);
		s.route("*", R + "/course/by_diagnose", this::coursesByDiagnose);
		s.route("*", R + "/course/by_id", this::course);
		s.route("POST", R + "/course/patient", this::saveCourse);
		s.route("POST", R + "/course/update", this::saveCourse);
		s.route("POST", R + "/course/delete/by_id", this::deleteCourses);
		s.route("POST", R + "/course/delete/by_diagnose", this::deleteCourses);
		s.route("GET", R + "/course/image", req -> bytes(req, "emr_image", req.param("imageId")));
		s.route("*", R + "/time", this::time);
		s.route("GET", R + "/patients/by_user_id", this::patients);
		s.route("GET", R + "/patientes/info", this::patientInfo);
		s.route("GET", R + "/healths/info", req -> since(req, "emr_health", "patientId", "createTime"));
		s.route("GET", R + "/blood_sugar/info", req -> since(req, "emr_blood_sugar", "patientId", "createTime"));
		s.route("GET", R + "/blood_pressure/info", req -> since(req, "emr_blood_pressure", "patientId", "createTime"));
		s.route("GET", R + "/vaccines/info", req -> since(req, "emr_vaccine", "patientId", "updateTime"));
		s.route("GET", R + "/drugs/info", req -> since(req, "emr_drug", "patientId", "updateTime"));
		s.route("GET", R + "/disease_courses/by_patient", req -> since(req, "emr_disease_course", "patientId", "time"));
		s.route("GET", R + "/disease_courses/by_id", this::diseaseCourse);
		s.route("GET", R + "/disease_course/desces/by_course_id", req -> Answer.ok(part(req, "emr_desc")));
		s.route("GET", R + "/disease_course/diagnose/by_course_id", req -> Answer.ok(part(req, "emr_diagnose")));
		s.route("GET", R + "/disease_course/cures/by_course_id", req -> Answer.ok(part(req, "emr_cure")));
		s.route("GET", R + "/disease_course/cure/drug/by_cure_id",
				req -> Answer.ok(Rows.where(req.store(), "emr_cure_drug", "diseaseCourseCureId", req.param("cureId"))));
		s.route("GET", "/1/health_check/items/patient", req -> since(req, "emr_check_item", "patientId", "updateTime"));
		s.route("GET", R + "/disease_course/attachment/download", req -> bytes(req, "emr_attachment", req.param("attachmentId")));
		s.route("GET", R + "/head_portrait/download", this::portrait);
		s.route("GET", R + "/report", this::report);
		s.route("GET", "/1/doctor/similar_item", this::similarDoctors);
		s.route("PUT", R + "/patientes", this::savePatient);
		for (String[] l : LISTS) {
			s.route("PUT", "/2/health_record/" + l[0], req -> saveList(req, l[1], l[2]));
		}
		for (String[] one : SINGLES) {
			s.route("PUT", R + "/" + one[0], req -> saveOne(req, one[1], one[2].split(",")));
		}
		s.route("PUT", R + "/disease_course/cure/drug", req -> {
			cureDrugs(req, null);
			return Rows.done();
		});
		s.route("POST", "/1/health_check/items", req -> saveList(req, "items", "emr_check_item"));
		s.route("POST", R + "/disease_course/attachment/additional", this::attachment);
		s.route("POST", R + "/head_portrait/upload", this::uploadPortrait);
		s.route("POST", "/1/doctor", this::addDoctor);
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	/** The account's own member (relation 0, Myself) from its profile, made with the account: the records home lists it first. */
	static void addSelf(Store st, Map<String, Object> u) {
		st.table("emr_patient").add(filled(Json.obj("id", st.nextId(), "userId", u.get("id"), "name", u.get("nickname"), "sex", u.get("sex"),
				"birthday", u.get("birthday") == null ? null : Rows.millis(String.valueOf(u.get("birthday"))), "relation", 0,
				"createTime", now(), "updateTime", now()), "maritalStatus", "tel", "addr", "bloodType"));
	}

	/** Params as the app sent them (text). */
	private static Map<String, Object> raw(Request req, Map<String, Object> r, String... names) {
		for (String n : names) {
			if (req.param(n) != null) {
				r.put(n, req.param(n));
			}
		}
		return r;
	}

	/** The named values r lacks take their DEFAULTS value. */
	private static Map<String, Object> filled(Map<String, Object> r, String... names) {
		for (String n : names) {
			if (DEFAULTS.containsKey(n)) {
				r.putIfAbsent(n, DEFAULTS.get(n));
			}
		}
		return r;
	}

	private static long stamp(Map<String, Object> r) {
		Object t = r.get("updateTime") != null ? r.get("updateTime") : r.get("createTime");
		return t instanceof Number ? ((Number) t).longValue() : 0;
	}

	/** The rows of table for the patient changed after the time param. */
	Answer since(Request req, String table, String key, String timeParam) {
		return Answer.ok(changed(req, table, key, req.param(key), Rows.millis(req.param(timeParam))));
	}

	/** The rows of table whose key is value, changed after the time. */
	private static List<Object> changed(Request req, String table, String key, Object value, long after) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : Rows.where(req.store(), table, key, value)) {
			if (stamp(r) > after) {
				out.add(r);
			}
		}
		return out;
	}

	private static Answer bytes(Request req, String table, String id) {
		Map<String, Object> f = Rows.find(req.store(), table, "id", id);
		return f == null ? Rows.notFound("file") : new Answer(200, "application/octet-stream", (byte[]) f.get("bytes"));
	}

	private static long keep(Request req, String table, byte[] bytes, Object... more) {
		long id = req.store().nextId();
		Map<String, Object> f = Json.obj("id", id, "bytes", bytes, "createTime", now());
		f.putAll(Json.obj(more));
		req.store().table(table).add(f);
		return id;
	}

	// ------------------------------------------------------------------ members and courses

	Answer deleteMember(Request req) {
		Map<String, Object> p = Rows.find(req.store(), "emr_patient", "id", req.param("id"));
		if (p == null) {
			return Rows.notFound("member");
		}
		req.store().table("emr_patient").remove(p);
		req.store().table("emr_course").removeAll(Rows.where(req.store(), "emr_course", "memberId", p.get("id")));
		return Rows.done();
	}

	/** One course per diagnose of the member (the newest). */
	Answer diagnoses(Request req) {
		Map<Object, Object> byDiagnose = new LinkedHashMap<Object, Object>();
		for (Map<String, Object> c : Rows.where(req.store(), "emr_course", "memberId", req.param("memberId"))) {
			byDiagnose.remove(String.valueOf(c.get("diagnose")));
			byDiagnose.put(String.valueOf(c.get("diagnose")), c);
		}
		return Answer.ok(Rows.newestFirst(new ArrayList<Object>(byDiagnose.values())));
	}

	Answer coursesByDiagnose(Request req) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : Rows.where(req.store(), "emr_course", "memberId", req.param("memberId"))) {
			if (Rows.eq(c.get("diagnose"), req.param("diagnose"))) {
				out.add(0, c);
			}
		}
		return Answer.ok(out);
	}

	Answer course(Request req) {
		Map<String, Object> c = Rows.find(req.store(), "emr_course", "id", req.param("id"));
		return c == null ? Rows.notFound("course") : Answer.ok(c);
	}

	/** Creates a course (/patient) or changes one (/update: descImage, cureImage are the picture ids kept); new pictures are added. */
	Answer saveCourse(Request req) {
		Map<String, Object> u = req.user();
		Map<String, Object> c;
		if (req.path.endsWith("/update")) {
			c = Rows.find(req.store(), "emr_course", "id", req.param("id"));
			if (c == null) {
				return Rows.notFound("course");
			}
			raw(req, c, "descImage", "cureImage");
		} else {
			if (req.param("memberId") == null) {
				return Answer.error(400, 400, "memberId needed");
			}
			c = Json.obj("id", req.store().nextId(), "memberId", req.param("memberId"), "creatorId", u == null ? null : u.get("id"),
					"creatorName", u == null ? null : u.get("nickname"), "headPortrait", u == null ? null : u.get("headPortrait"),
					"createRole", 0, "createTime", now(), "descImage", "", "cureImage", "");
			raw(req, c, "memberName", "sex", "age");
			req.store().table("emr_course").add(c);
		}
		raw(req, c, "descInfo", "diagnose", "recommendMedicine", "cure", "doctorName");
		for (Object[] f : req.fileParts) {
			String key = "descfiles".equals(f[0]) ? "descImage" : "curefiles".equals(f[0]) ? "cureImage" : null;
			if (key != null) {
				String ids = String.valueOf(c.get(key) == null ? "" : c.get(key));
				c.put(key, (ids.isEmpty() ? "" : ids + ",") + keep(req, "emr_image", (byte[]) f[1], "courseId", c.get("id")));
			}
		}
		c.put("updateTime", now());
		return Answer.ok(Json.obj("id", c.get("id")));
	}

	Answer deleteCourses(Request req) {
		List<Map<String, Object>> gone = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : req.store().table("emr_course")) {
			if (req.path.endsWith("/by_id") ? Rows.eq(c.get("id"), req.param("id"))
					: Rows.eq(c.get("memberId"), req.param("memberId")) && Rows.eq(c.get("diagnose"), req.param("diagnose"))) {
				gone.add(c);
			}
		}
		req.store().table("emr_course").removeAll(gone);
		return gone.isEmpty() ? Rows.notFound("course") : Rows.done();
	}

	// ------------------------------------------------------------------ downloads

	/** The newest change of anything kept for the patient. */
	private static long recordTime(Store st, Object patientId) {
		long t = 0;
		for (String table : new String[] {"emr_health", "emr_blood_sugar", "emr_blood_pressure", "emr_habit", "emr_allergy", "emr_vaccine",
				"emr_drug", "emr_disease_course", "emr_check_item"}) {
			for (Map<String, Object> r : Rows.where(st, table, "patientId", patientId)) {
				t = Math.max(t, stamp(r));
			}
		}
		return t;
	}

	Answer time(Request req) {
		Map<String, Object> p = Rows.find(req.store(), "emr_patient", "id", req.param("id"));
		return p == null ? Rows.notFound("member") : Answer.ok(Json.obj("healthRecordTime", recordTime(req.store(), p.get("id"))));
	}

	Answer patients(Request req) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> p : Rows.where(req.store(), "emr_patient", "userId", req.param("userId"))) {
			out.add(Rows.with(p, "healthRecordTime", recordTime(req.store(), p.get("id"))));
		}
		return Answer.ok(out);
	}

	Answer patientInfo(Request req) {
		long after = Rows.millis(req.param("updateTime"));
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		String[][] parts = {{"patientHabits", "emr_habit"}, {"patientAllergys", "emr_allergy"}};
		for (String[] part : parts) {
			out.put(part[0], changed(req, part[1], "patientId", req.param("id"), after));
		}
		return Answer.ok(out);
	}

	private static List<Map<String, Object>> part(Request req, String table) {
		return Rows.where(req.store(), table, "diseaseCourseId", req.param("diseaseCourseId"));
	}

	private static List<Object> attachments(Request req, Object ownerId, int type) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : Rows.where(req.store(), "emr_attachment", "attrId", ownerId)) {
			if (Rows.eq(a.get("attachementType"), type)) {
				out.add(Json.obj("processDiagnoseAccessoryId", a.get("id")));
			}
		}
		return out;
	}

	/** The course's descriptions, diagnoses and cures (with drugs), each with its attachments. */
	Answer diseaseCourse(Request req) {
		List<Object> desces = new ArrayList<Object>();
		for (Map<String, Object> d : part(req, "emr_desc")) {
			desces.add(Rows.with(d, "diseaseCourseDescId", d.get("id"), "processDiagnoseAccessory", attachments(req, d.get("id"), 1)));
		}
		List<Object> diagnoses = new ArrayList<Object>();
		for (Map<String, Object> d : part(req, "emr_diagnose")) {
			diagnoses.add(Rows.with(d, "diseaseCourseDiagnoseId", d.get("id"), "processDiagnoseAccessory", attachments(req, d.get("id"), 2)));
		}
		List<Object> cures = new ArrayList<Object>();
		for (Map<String, Object> c : part(req, "emr_cure")) {
			cures.add(Rows.with(c, "diseaseCourseCureId", c.get("id"), "processDiagnoseAccessory", attachments(req, c.get("id"), 3),
					"processCureDrug", Rows.where(req.store(), "emr_cure_drug", "diseaseCourseCureId", c.get("id"))));
		}
		return Answer.ok(Json.obj("diseaseCourseDesces", desces, "diseaseCourseDiagnose", diagnoses, "diseaseCourseCure", cures));
	}

	Answer portrait(Request req) {
		List<Map<String, Object>> all = Rows.where(req.store(), "emr_portrait", "patientId", req.param("patientId"));
		return all.isEmpty() ? Rows.notFound("portrait") : new Answer(200, "application/octet-stream", (byte[]) all.get(all.size() - 1).get("bytes"));
	}

	/** The patient's check items as test items (resultCode 1; result 0 normal). */
	Answer report(Request req) {
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> i : Rows.where(req.store(), "emr_check_item", "patientId", req.param("patientId"))) {
			boolean normal = Rows.eq(i.get("result"), 0);
			items.add(Json.obj("testType", i.get("itemId"), "testStatus", normal ? "正常" : "异常", "testResult", String.valueOf(i.get("value")),
					"valueScope", "", "testTime", new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(stamp(i))),
					"testCount", String.valueOf(Rows.where(req.store(), "emr_check_item", "itemId", i.get("itemId")).size()),
					"adviceList", normal ? new ArrayList<Object>() : java.util.Arrays.asList(Json.obj("adviceType", 1, "content", "请复查并咨询医生"))));
		}
		return Answer.ok(Json.obj("resultCode", items.isEmpty() ? 0 : 1, "testItems", items));
	}

	/** The doctors (DoctorEndpoints' and those the app added) whose name holds name, of department parentId when one is sent. */
	Answer similarDoctors(Request req) {
		List<Object> out = new ArrayList<Object>();
		for (String table : new String[] {"doctor", "emr_doctor"}) {
			for (Map<String, Object> d : Rows.where(req.store(), table, "deptId", Rows.num(req, "parentId") > 0 ? req.param("parentId") : null)) {
				if (Rows.has(d.get("name"), req.param("name"))) {
					Map<String, Object> h = Rows.find(req.store(), "hospital", "id", d.get("hospitalId"));
					Map<String, Object> dept = Rows.find(req.store(), "dept", "id", d.get("deptId"));
					out.add(Json.obj("id", d.get("id"), "name", d.get("name"),
							"hospitalName", d.containsKey("hospitalName") ? d.get("hospitalName") : h == null ? null : h.get("name"),
							"deptName", d.containsKey("deptName") ? d.get("deptName") : dept == null ? null : dept.get("name")));
				}
			}
		}
		return Answer.ok(out);
	}

	// ------------------------------------------------------------------ uploads

	/** The row of table with the id sent (when above 0), else a new one added. */
	private static Map<String, Object> upsert(Request req, String table, Object id) {
		Map<String, Object> r = Rows.value(String.valueOf(id)) instanceof Long && (Long) Rows.value(String.valueOf(id)) > 0
				? Rows.find(req.store(), table, "id", id) : null;
		if (r == null) {
			r = Json.obj("id", req.store().nextId(), "createTime", now());
			req.store().table(table).add(r);
		}
		r.put("updateTime", now());
		return r;
	}

	Answer savePatient(Request req) {
		Map<String, Object> p = upsert(req, "emr_patient", req.param("id", "0"));
		p.put("userId", req.param("userId", String.valueOf(Rows.caller(req))));
		String[] fields = {"name", "sex", "maritalStatus", "relation", "tel", "addr", "headPortrait", "bloodType"};
		filled(raw(req, p, fields), fields);
		if (req.param("birthday") != null) {
			p.put("birthday", Rows.millis(req.param("birthday")));
		}
		return Answer.ok(Json.obj("id", p.get("id"), "updateTime", p.get("updateTime")));
	}

	@SuppressWarnings("unchecked")
	Answer saveList(Request req, String param, String table) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : Rows.array(req.param(param))) {
			Map<String, Object> sent = (Map<String, Object>) o;
			Map<String, Object> r = upsert(req, table, sent.get("id"));
			for (Map.Entry<String, Object> e : sent.entrySet()) {
				if (!e.getKey().equals("id")) {
					r.put(e.getKey(), e.getValue());
				}
			}
			if (table.equals("emr_check_item")) {
				Map<String, Object> p = Rows.find(req.store(), "emr_patient", "id", r.get("patientId"));
				r.put("relationId", p == null ? 0 : p.get("relation"));
			}
			out.add(Json.obj("clientId", sent.get("clientId"), "id", r.get("id"), "updateTime", r.get("updateTime")));
		}
		return Answer.ok(out);
	}

	Answer saveOne(Request req, String table, String[] fields) {
		Map<String, Object> r = upsert(req, table, table.equals("emr_disease_course") ? req.param("id", "0") : "0");
		filled(raw(req, r, fields), fields);
		if (table.equals("emr_disease_course")) {
			r.put("diseaseCourseId", r.get("id"));
		}
		if (table.equals("emr_cure")) {
			cureDrugs(req, r.get("id"));
		}
		return Answer.ok(Json.obj("id", r.get("id"), "updateTime", r.get("updateTime"), "createTime", r.get("createTime")));
	}

	/** Keeps processCureDrug[i].* (of cure cureId, or of the diseaseCourseCureId each names). */
	private static void cureDrugs(Request req, Object cureId) {
		for (int i = 0; req.param("processCureDrug[" + i + "].drugId") != null; i++) {
			String p = "processCureDrug[" + i + "].";
			req.store().table("emr_cure_drug").add(Json.obj("diseaseCourseCureId", cureId != null ? cureId : req.param(p + "diseaseCourseCureId"),
					"drugId", req.param(p + "drugId"), "count", req.param(p + "count"), "dosage", req.param(p + "dosage"),
					"drugDesc", req.param(p + "drugDesc"), "createTime", now()));
		}
	}

	Answer attachment(Request req) {
		byte[] file = req.files.get("file");
		if (file == null || req.param("attrId") == null) {
			return Answer.error(400, 400, "attrId and file needed");
		}
		return Answer.ok(java.util.Arrays.asList(keep(req, "emr_attachment", file, "attrId", req.param("attrId"),
				"attachementType", req.param("attachementType"))));
	}

	Answer uploadPortrait(Request req) {
		byte[] file = req.files.get("file");
		if (file == null || req.param("patientId") == null) {
			return Answer.error(400, 400, "patientId and file needed");
		}
		keep(req, "emr_portrait", file, "patientId", req.param("patientId"));
		return Answer.ok(Json.obj("updateTime", now()));
	}

	Answer addDoctor(Request req) {
		if (req.param("name", "").isEmpty()) {
			return Answer.error(400, 400, "name needed");
		}
		Map<String, Object> d = raw(req, Json.obj("id", req.store().nextId()), "hospitalId", "hospitalName", "deptId", "deptName", "name");
		req.store().table("emr_doctor").add(d);
		return Answer.ok(Json.obj("id", d.get("id")));
	}
}
