package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stands in for the clinic backend api.clinic.example; phone.http.HttpDoctorApi,
 * HttpDoctorListApi, ApiClient2, DoctorHttpService, UserHttpService.getRegisterOrders): doctors,
 * hospitals, departments, pharmacies and service packages (seeded reference data), and what the app
 * sends: orders and consult bookings (which take their slot in the schedule), comments, follows and
 * the user's own doctors. Payment is not a server call: order/confirm marks an order paid.
 */
final class DoctorEndpoints implements Endpoints {

	static final String C = "/1/";

	@Override
	public void register(StubServer s) {
		String[] paths = {"doctor/info", "doctor/recommend", "doctor/search", "doctor/query", "doctor/appraises", "dept/last_post",
				"doctor/schedule", "doctor/personal", "doctor/personal/delete", "doctor/scan_consult", "ikang/url", "hospital/list",
				"drugstore/nearby", "hospital/info", "hospital/sections", "hospital/doctors", "doctor/comments", "doctor/comment",
				"doctor/favorite/add", "consult/submit", "order/create", "order/place", "order/confirm", "consult/send", "consult/cancel",
				"order/cancel", "consult/detail", "order/detail", "order/list", "user/list", "consult/bind_member", "combo/schemes",
				"combo/doctors", "register/orders", "register/submit", "order/delete", "dept_status/index"};
		for (String p : paths) {
			s.route("*", C + p, req -> handle(p, req));
		}
		seed(s.store());
	}

	/**
	 * Reference data: hospitals, departments, doctors with their services, pharmacies, packages, department news.
	 * The app's drug.db holds the hospitals and their departments (table section) and the standard departments the
	 * doctors' stdDeptId name (table department) under the same ids.
	 */
	private static void seed(Store st) {
		Rows.seed(st, "hospital",
				new Object[] {"id", 201L, "name", "深圳市人民医院", "grade", "三甲", "address", "深圳市罗湖区东门北路1017号", "latitude", 22.5563,
						"longitude", 114.1250, "cityId", 440300L, "brief", "综合性医院", "imageId", null},
				new Object[] {"id", 202L, "name", "北京协和医院", "grade", "三甲", "address", "北京市东城区帅府园1号", "latitude", 39.9125,
						"longitude", 116.4170, "cityId", 110100L, "brief", "综合性医院", "imageId", null});
		Rows.seed(st, "dept", new Object[] {"id", 301L, "hospitalId", 201L, "section", "内科", "name", "呼吸内科", "userId", 9101L},
				new Object[] {"id", 302L, "hospitalId", 201L, "section", "内科", "name", "心血管内科", "userId", 9102L},
				new Object[] {"id", 303L, "hospitalId", 202L, "section", "内科", "name", "消化内科", "userId", 9103L});
		Rows.seed(st, "dept_post", new Object[] {"id", 601L, "deptId", 301L, "content", "冬季流感高发，请注意防护。", "likeCount", 0, "commentCount", 0, "images", ""});
		Rows.seed(st, "doctor",
				new Object[] {"id", 401L, "userId", 9001L, "type", 1, "name", "张明", "sex", 0, "age", 45, "hospitalId", 201L, "deptId", 301L,
						"stdDeptId", 11L, "jobTitle", "主任医师", "aptitudeType", "执业医师", "speciality", "感冒 咳嗽 肺炎", "experience", "从医20年",
						"consultUrl", "http://api.clinic.example:80/1/doctor/share_info?id=401", "kind", 0},
				new Object[] {"id", 402L, "userId", 9002L, "type", 1, "name", "李华", "sex", 1, "age", 38, "hospitalId", 201L, "deptId", 302L,
						"stdDeptId", 12L, "jobTitle", "副主任医师", "aptitudeType", "执业医师", "speciality", "高血压 心悸", "experience", "从医12年",
						"consultUrl", null, "kind", 64},
				new Object[] {"id", 403L, "userId", 0L, "type", 0, "name", "王强", "sex", 0, "age", 50, "hospitalId", 202L, "deptId", 303L,
						"stdDeptId", 13L, "jobTitle", "主治医师", "aptitudeType", "执业医师", "speciality", "胃炎 腹痛", "experience", "从医25年",
						"consultUrl", null, "kind", 0});
		for (Map<String, Object> d : st.table("doctor")) {
			long id = (Long) d.get("id");
			d.putAll(Json.obj("headPortrait", null, "tag", null, "channelName", "clinic", "services", new ArrayList<Object>(Arrays.asList(
					Json.obj("id", id * 10, "serviceType", 0, "status", 1, "price", 20.0, "duration", 0, "priceRule", null),
					Json.obj("id", id * 10 + 1, "serviceType", 1, "status", 1, "price", 50.0, "duration", 15, "priceRule", null),
					Json.obj("id", id * 10 + 2, "serviceType", 2, "status", id == 401 ? 1 : 0, "price", 80.0, "duration", 15, "priceRule", null),
					Json.obj("id", id * 10 + 3, "serviceType", 3, "status", 1, "price", 100.0, "duration", 0,
							"priceRule", "{\"telDuration\":30,\"videoDuration\":30}"),
					Json.obj("id", id * 10 + 4, "serviceType", 4, "status", 1, "price", 300.0, "duration", 0,
							"priceRule", "[{\"id\":701,\"name\":\"血压管理套餐\",\"image\":null,\"description\":\"三个月血压随访\",\"status\":1}]")))));
		}
		Rows.seed(st, "scheme", new Object[] {"id", 801L, "comboId", 701L, "name", "基础方案", "price", 300.0, "days", 90, "equipment", Arrays.asList(
				Json.obj("id", 901L, "name", "电子血压计", "url", null, "costPrice", 199.0, "realPrice", 99.0))},
				new Object[] {"id", 802L, "comboId", 701L, "name", "随访方案", "price", 200.0, "days", 90, "equipment", new ArrayList<Object>()});
		Rows.seed(st, "drugstore", new Object[] {"id", 1001L, "name", "海王星辰药店", "address", "深圳市罗湖区东门中路", "lat", 22.5480, "lng", 114.1200},
				new Object[] {"id", 1002L, "name", "老百姓大药房", "address", "深圳市福田区华强北路", "lat", 22.5430, "lng", 114.0850});
	}

	private Answer handle(String path, Request req) throws Exception {
		switch (path) {
		case "doctor/info": return doctorInfo(req);
		case "doctor/recommend": return Answer.ok(infos(req.store(), Rows.where(req.store(), "doctor", "type", 1)));
		case "doctor/search": return search(req);
		case "doctor/query": return query(req);
		case "doctor/appraises": return appraises(req);
		case "dept/last_post": return lastPost(req);
		case "doctor/schedule": return schedule(req);
		case "doctor/personal": return personal(req);
		case "doctor/personal/delete": return removePersonal(req);
		case "doctor/scan_consult": return scan(req);
		case "ikang/url": return Answer.ok(Json.obj("url", "http://api.clinic.example:80/1/ikang/index?userId=" + Rows.caller(req)));
		case "hospital/list": return hospitals(req);
		case "drugstore/nearby": return drugstores(req);
		case "hospital/info": return hospitalInfo(req);
		case "hospital/sections": return sections(req);
		case "hospital/doctors": return hospitalDoctors(req);
		case "doctor/comments": return Answer.ok(Rows.page(Rows.newestFirst(Rows.where(req.store(), "doctor_comment", "doctorId",
				req.param("doctorId"))), Rows.num(req, "page"), Rows.num(req, "pageSize"), 0));
		case "doctor/comment": return comment(req);
		case "doctor/favorite/add": return follow(req);
		case "consult/submit": case "order/create": case "order/place": return order(path, req);
		case "order/confirm": return setStatus(req, "id", 2);
		case "consult/send": return setStatus(req, "id", 2);
		case "consult/cancel": return setStatus(req, "id", 4);
		case "order/cancel": return setStatus(req, "orderId", 4);
		case "consult/detail": case "order/detail": return orderDetail(req);
		case "order/list": return orders(req);
		case "user/list": return orders(req);
		case "consult/bind_member": return bindMember(req);
		case "combo/schemes": return schemes(req);
		case "combo/doctors": return comboDoctors(req);
		case "register/submit": return register(req);
		case "order/delete": return deleteOrder(req);
		case "dept_status/index": return deptPage(req);
		default: return registrations(req);
		}
	}

	/** A doctor as DoctorInfo, with counts from the kept orders, appraisals and follows. */
	static Map<String, Object> info(Store st, Map<String, Object> d) {
		Map<String, Object> h = Rows.find(st, "hospital", "id", d.get("hospitalId"));
		Map<String, Object> dept = Rows.find(st, "dept", "id", d.get("deptId"));
		List<Map<String, Object>> appraisals = Rows.where(st, "doctor_evaluate", "doctorId", d.get("id"));
		double score = 0;
		for (Map<String, Object> e : appraisals) {
			score += (num(e.get("score1")) + num(e.get("score2")) + num(e.get("score3"))) / 3;
		}
		score = appraisals.isEmpty() ? 0 : Math.round(score / appraisals.size() * 10) / 10.0;
		int fans = 0;
		for (Map<String, Object> f : st.table("favorite")) {
			fans += Rows.eq(f.get("type"), 2) && Rows.eq(f.get("targetId"), d.get("id")) ? 1 : 0;
		}
		List<Object> services = new ArrayList<Object>();
		for (Object o : (List<?>) d.get("services")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> sv = (Map<String, Object>) o;
			services.add(Rows.with(sv, "orderCount", Rows.where(st, "order", "serviceId", sv.get("id")).size()));
		}
		Map<String, Object> out = Rows.with(d, "hospital", h == null ? null : h.get("name"), "dept", dept == null ? null : dept.get("name"),
				"stdDeptName", dept == null ? null : dept.get("name"), "totalScore", score, "ratingAvgScore", score, "networkScore", score,
				"attitudeScore", score, "effectScore", score, "explainScore", score, "evaluateNumber", appraisals.size(),
				"consultNumber", Rows.where(st, "order", "doctorId", d.get("id")).size(), "fansNumber", fans, "services", services);
		return out;
	}

	private static double num(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : 0;
	}

	static List<Object> infos(Store st, List<Map<String, Object>> doctors) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> d : doctors) {
			out.add(info(st, d));
		}
		return out;
	}

	/** A doctor as DoctorBean (lists of hospitals and favourites). */
	static Map<String, Object> bean(Store st, Map<String, Object> d) {
		Map<String, Object> i = info(st, d);
		Map<String, Object> h = Rows.find(st, "hospital", "id", d.get("hospitalId"));
		return Json.obj("id", d.get("id"), "type", d.get("type"), "name", d.get("name"), "headPortrait", d.get("headPortrait"),
				"hospitalName", i.get("hospital"), "deptName", i.get("dept"), "hospitalId", d.get("hospitalId"), "deptId", d.get("deptId"),
				"city", h == null ? null : h.get("cityId"), "jobTitle", d.get("jobTitle"), "speciality", d.get("speciality"),
				"total", i.get("totalScore"), "peopleCount", i.get("evaluateNumber"));
	}

	private static Map<String, Object> doctor(Request req) {
		Map<String, Object> d = Rows.find(req.store(), "doctor", "id", req.param("id", req.param("doctorId")));
		return d != null || Rows.num(req, "userId") <= 0 ? d : Rows.find(req.store(), "doctor", "userId", req.param("userId"));
	}

	Answer doctorInfo(Request req) {
		Map<String, Object> d = doctor(req);
		return d == null ? Rows.notFound("doctor") : Answer.ok(info(req.store(), d));
	}

	Answer search(Request req) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : req.store().table("doctor")) {
			if ((Rows.num(req, "type") == 0 || Rows.eq(d.get("kind"), req.param("type")))
					&& (Rows.has(d.get("name"), req.param("keyword")) || Rows.has(d.get("speciality"), req.param("keyword", "-")))) {
				out.add(d);
			}
		}
		return Answer.ok(Rows.pageOf(req, infos(req.store(), out)));
	}

	/** By stdDeptId (0, none picked yet: all), by department name (keyword), or by sex and ids ("d3,h7": department and hospital ids). */
	Answer query(Request req) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		List<String> ids = Arrays.asList(req.param("ids", "").replaceAll("[\\[\\] ]", "").split(","));
		for (Map<String, Object> d : req.store().table("doctor")) {
			Map<String, Object> dept = Rows.find(req.store(), "dept", "id", d.get("deptId"));
			boolean hit = req.param("stdDeptId") != null ? Rows.num(req, "stdDeptId") == 0 || Rows.eq(d.get("stdDeptId"), req.param("stdDeptId"))
					: req.param("keyword") != null ? dept != null && Rows.has(dept.get("name"), req.param("keyword"))
					: (Rows.num(req, "sex") < 0 || Rows.eq(d.get("sex"), req.param("sex", "-1")))
							&& (req.param("ids", "").isEmpty() || ids.contains("d" + d.get("deptId")) || ids.contains("h" + d.get("hospitalId")));
			if (hit) {
				out.add(d);
			}
		}
		return Answer.ok(Rows.pageOf(req, infos(req.store(), out)));
	}

	/** The appraisals of the doctor with that user id (those main's /1/doctors/evaluate keeps). */
	Answer appraises(Request req) {
		Map<String, Object> d = Rows.find(req.store(), "doctor", "userId", req.param("doctorUserId"));
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> e : Rows.newestFirst(Rows.where(req.store(), "doctor_evaluate", "doctorId", d == null ? "-" : d.get("id")))) {
			out.add(Json.obj("id", e.get("id"), "userName", e.get("userName"), "evaluateTime", e.get("createTime"), "content", e.get("comment"),
					"score", Math.round((num(e.get("score1")) + num(e.get("score2")) + num(e.get("score3"))) / 3), "type", 0));
		}
		return Answer.ok(Rows.pageOf(req, out));
	}

	Answer lastPost(Request req) {
		List<Map<String, Object>> posts = Rows.where(req.store(), "dept_post", "deptId", req.param("deptId"));
		return posts.isEmpty() ? Rows.notFound("post")
				: Answer.ok(Rows.with(posts.get(posts.size() - 1), "createTime", System.currentTimeMillis()));
	}

	/** The department's news page (opened in the web viewer): its posts, newest first. */
	Answer deptPage(Request req) {
		Map<String, Object> dept = Rows.find(req.store(), "dept", "id", req.param("deptId"));
		if (dept == null) {
			return Rows.notFound("department");
		}
		StringBuilder posts = new StringBuilder();
		for (Map<String, Object> p : Rows.newestFirst(Rows.where(req.store(), "dept_post", "deptId", dept.get("id")))) {
			posts.append("<p>").append(p.get("content")).append("</p>");
		}
		return Rows.html((String) dept.get("name"), posts.toString());
	}

	/**
	 * The n-th (page) of the next 7 days: the doctor works 09:00-11:30 and 14:00-16:30; the consults
	 * booked for that service on that day are its appointments.
	 */
	Answer schedule(Request req) {
		Map<String, Object> d = doctor(req);
		if (d == null) {
			return Rows.notFound("doctor");
		}
		Map<String, Object> service = service(d, (int) Rows.num(req, "serviceType"));
		long day = Math.max(1, Rows.num(req, "page"));
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + day * 86400000L));
		List<Object> booked = new ArrayList<Object>();
		int duration = service == null ? 15 : ((Number) service.get("duration")).intValue();
		for (Map<?, ?> ap : appointments(req.store(), d, req.param("serviceType"), date)) {
			booked.add(Json.obj("start", ap.get("start"), "end", ap.get("end")));
		}
		return Answer.ok(Json.obj("totalRow", 7, "data", Arrays.asList(Json.obj("date", date, "duration", duration, "timeslice", duration,
				"currentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
				"schedules", Arrays.asList(Json.obj("start", "09:00", "end", "11:30"), Json.obj("start", "14:00", "end", "16:30")),
				"appointments", booked))));
	}

	/** The appointments of the doctor's orders of serviceType on date, those of cancelled orders (4) left out. */
	private static List<Map<?, ?>> appointments(Store st, Map<String, Object> d, Object serviceType, String date) {
		List<Map<?, ?>> out = new ArrayList<Map<?, ?>>();
		for (Map<String, Object> o : Rows.where(st, "order", "doctorId", d.get("id"))) {
			for (Object a : (List<?>) o.get("consultAppointments")) {
				if (Rows.eq(o.get("type"), serviceType) && Rows.eq(((Map<?, ?>) a).get("date"), date) && !Rows.eq(o.get("status"), 4)) {
					out.add((Map<?, ?>) a);
				}
			}
		}
		return out;
	}

	private static Map<String, Object> service(Map<String, Object> d, int type) {
		for (Object o : (List<?>) d.get("services")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> s = (Map<String, Object>) o;
			if (Rows.eq(s.get("serviceType"), type)) {
				return s;
			}
		}
		return null;
	}

	/** The user's own doctors: those scanned or ordered from (paid), less those removed. */
	Answer personal(Request req) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : Rows.where(req.store(), "personal_doctor", "userId", Rows.caller(req))) {
			Map<String, Object> d = Rows.find(req.store(), "doctor", "id", p.get("doctorId"));
			if (d != null && !out.contains(d)) {
				out.add(d);
			}
		}
		return Answer.ok(Rows.pageOf(req, infos(req.store(), out)));
	}

	private static void addPersonal(Store st, Long user, Object doctorId) {
		synchronized (st) {
			for (Map<String, Object> p : Rows.where(st, "personal_doctor", "userId", user)) {
				if (Rows.eq(p.get("doctorId"), doctorId)) {
					return;
				}
			}
			st.table("personal_doctor").add(Json.obj("userId", user, "doctorId", doctorId));
		}
	}

	Answer removePersonal(Request req) {
		List<Map<String, Object>> gone = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : Rows.where(req.store(), "personal_doctor", "userId", Rows.caller(req))) {
			if (Rows.eq(p.get("doctorId"), req.param("doctorId"))) {
				gone.add(p);
			}
		}
		req.store().table("personal_doctor").removeAll(gone);
		return Answer.ok(Json.obj("message", gone.isEmpty() ? "不是您的医生" : "已删除"));
	}

	/** A scanned QR code: type 0 a doctor's id, 1 a department's (or doctor's) user id; the doctor becomes the user's. */
	Answer scan(Request req) {
		Long user = Rows.caller(req);
		if (user == null) {
			return Rows.noUser();
		}
		Map<String, Object> d = Rows.find(req.store(), "doctor", Rows.num(req, "type") == 0 ? "id" : "userId", req.param("id"));
		Map<String, Object> dept = d != null ? null : Rows.find(req.store(), "dept", "userId", req.param("id"));
		if (d == null && dept != null) {
			List<Map<String, Object>> ds = Rows.where(req.store(), "doctor", "deptId", dept.get("id"));
			d = ds.isEmpty() ? null : ds.get(0);
		}
		if (d == null) {
			return Rows.notFound("doctor");
		}
		addPersonal(req.store(), user, d.get("id"));
		return Answer.ok(Json.obj("message", "已添加" + d.get("name") + "为您的医生"));
	}

	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	/** The hospitals of cityId (above 0), else those within radius of lat/lon; nearest first; pageNum 0-based. */
	Answer hospitals(Request req) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		boolean near = Rows.num(req, "cityId") <= 0;
		boolean at = Rows.dec(req, "lat") != 0 || Rows.dec(req, "lon") != 0;
		for (Map<String, Object> h : req.store().table("hospital")) {
			double m = at ? distance(Rows.dec(req, "lat"), Rows.dec(req, "lon"), (Double) h.get("latitude"), (Double) h.get("longitude")) : 0;
			if (near ? at && m <= (Rows.num(req, "radius") > 0 ? Rows.num(req, "radius") : 5000) : Rows.eq(h.get("cityId"), req.param("cityId"))) {
				out.add(Rows.with(h, "nearBy", m));
			}
		}
		out.sort((a, b) -> Double.compare((Double) a.get("nearBy"), (Double) b.get("nearBy")));
		return Answer.ok(Rows.page(out, Rows.num(req, "pageNum"), Rows.num(req, "pageSize"), 0));
	}

	Answer drugstores(Request req) {
		String[] at = req.param("currentLocation", "0,0").split(",");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : req.store().table("drugstore")) {
			double m = distance(Double.parseDouble(at[0]), Double.parseDouble(at[1]), (Double) s.get("lat"), (Double) s.get("lng"));
			if (m <= (Rows.num(req, "radius") > 0 ? Rows.num(req, "radius") : 5000) && Rows.has(s.get("name"), req.param("keyWords"))) {
				out.add(Rows.with(s, "distance", m));
			}
		}
		out.sort((a, b) -> Double.compare((Double) a.get("distance"), (Double) b.get("distance")));
		return Answer.ok(Json.obj("totalRow", out.size(), "data", Rows.page(out, Rows.num(req, "pageNum"), Rows.num(req, "pageSize"), 0)));
	}

	/** The hospital with the departments whose doctors answer online (cousults). */
	Answer hospitalInfo(Request req) {
		Map<String, Object> h = Rows.find(req.store(), "hospital", "id", req.param("id"));
		if (h == null) {
			return Rows.notFound("hospital");
		}
		List<Object> online = new ArrayList<Object>();
		for (Map<String, Object> d : Rows.where(req.store(), "doctor", "hospitalId", h.get("id"))) {
			Map<String, Object> dept = Rows.find(req.store(), "dept", "id", d.get("deptId"));
			if (d.get("consultUrl") != null && dept != null) {
				online.add(Json.obj("deptName", dept.get("name"), "consultUrl", d.get("consultUrl")));
			}
		}
		return Answer.ok(Rows.with(h, "cousults", online));
	}

	@SuppressWarnings("unchecked")
	Answer sections(Request req) {
		Map<String, Map<String, Object>> out = new java.util.LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> d : Rows.where(req.store(), "dept", "hospitalId", req.param("hospitalId"))) {
			Map<String, Object> sec = out.get((String) d.get("section"));
			if (sec == null) {
				sec = Json.obj("name", d.get("section"), "depts", new ArrayList<Object>());
				out.put((String) d.get("section"), sec);
			}
			((List<Object>) sec.get("depts")).add(Json.obj("id", d.get("id"), "name", d.get("name")));
		}
		return Answer.ok(new ArrayList<Object>(out.values()));
	}

	Answer hospitalDoctors(Request req) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> d : Rows.where(req.store(), "doctor", "hospitalId", req.param("hospitalId"))) {
			if ((Rows.num(req, "deptId") <= 0 || Rows.eq(d.get("deptId"), req.param("deptId"))) && Rows.has(d.get("name"), req.param("keywords"))
					&& (req.param("sex") == null || Rows.num(req, "sex") < 0 || Rows.num(req, "sex") > 1 || Rows.eq(d.get("sex"), req.param("sex")))) {
				out.add(bean(req.store(), d));
			}
		}
		return Answer.ok(Rows.page(out, Rows.num(req, "page"), Rows.num(req, "pageSize"), 0));
	}

	Answer comment(Request req) {
		Map<String, Object> d = doctor(req);
		Map<String, Object> u = req.store().userById(Rows.caller(req));
		if (d == null || u == null) {
			return d == null ? Rows.notFound("doctor") : Rows.noUser();
		}
		Map<String, Object> c = Rows.record(req, "id", "doctorId", "listenAndInterpret", "checkSerious", "effect", "instruction");
		c.putAll(Json.obj("userName", u.get("nickname"), "createTime", System.currentTimeMillis()));
		req.store().table("doctor_comment").add(c);
		return Answer.ok(Json.obj("id", c.get("id")));
	}

	Answer follow(Request req) {
		Long user = Rows.caller(req);
		Map<String, Object> d = doctor(req);
		if (user == null || d == null) {
			return user == null ? Rows.noUser() : Rows.notFound("doctor");
		}
		Rows.favor(req, user, 2, d.get("id"));
		return Answer.ok(Json.obj("id", Rows.favorite(req.store(), user, 2, d.get("id")).get("id")));
	}

	/** consult/submit (a consult or call), order/create (family doctor, weeks), order/place (package scheme and equipment). */
	@SuppressWarnings("unchecked")
	Answer order(String path, Request req) {
		Long user = Rows.caller(req);
		Map<String, Object> d = doctor(req);
		if (user == null || d == null) {
			return user == null ? Rows.noUser() : Rows.notFound("doctor");
		}
		Map<String, Object> sv = null;
		for (Object o : (List<?>) d.get("services")) {
			sv = Rows.eq(((Map<?, ?>) o).get("id"), req.param("serviceId")) ? Rows.with((Map<String, Object>) o) : sv;
		}
		if (sv == null || Rows.eq(sv.get("status"), 0)) {
			return Answer.error(400, 400, "no such open service");
		}
		long n = Math.max(1, Rows.num(req, "purchaseNumber"));
		double price = ((Number) sv.get("price")).doubleValue() * (path.equals("order/create") ? n : 1);
		Map<String, Object> o = Rows.record(req, "id", "serviceId", "parentId", "memberId", "channelName", "stdDeptId", "stdDeptName");
		Map<String, Object> info = info(req.store(), d);
		o.putAll(Json.obj("userId", user, "type", sv.get("serviceType"), "status", 0, "createTime", System.currentTimeMillis(),
				"purchaseNum", n, "doctorId", d.get("id"), "doctorUserId", d.get("userId"), "doctorType", d.get("type"), "doctorName", d.get("name"),
				"headPortrait", d.get("headPortrait"), "jobTitle", d.get("jobTitle"), "aptitudeType", d.get("aptitudeType"),
				"hospital", info.get("hospital"), "deptName", info.get("dept"), "consultAppointments", new ArrayList<Object>()));
		if (path.equals("order/place")) {
			Map<String, Object> scheme = Rows.find(req.store(), "scheme", "id", req.param("comboId"));
			if (scheme == null) {
				return Rows.notFound("scheme");
			}
			price = ((Number) scheme.get("price")).doubleValue();
			for (Object e : Rows.array(req.param("equipments"))) {
				price += num(((Map<?, ?>) e).get("realPrice"));
			}
			o.putAll(Json.obj("comboName", scheme.get("name"), "comboPrice", scheme.get("price"), "equipments", req.param("equipments"),
					"addr", req.param("addr"), "servicePackName", scheme.get("name"), "days", scheme.get("days")));
		}
		if (path.equals("order/create")) {
			o.putAll((Map<String, Object>) Json.parse(String.valueOf(sv.get("priceRule"))));
			o.put("days", 7 * n);
		}
		if (path.equals("consult/submit")) {
			Map<String, Object> ap = consultAppointment(req, user, d, o, sv);
			if (ap == null) {
				return Answer.error(400, 400, "the slot is taken");
			}
			((List<Object>) o.get("consultAppointments")).add(ap);
			o.putAll(Json.obj("voIp", "voip" + user, "pushGroupId", "group" + d.get("id")));
		}
		o.put("totalPrice", price);
		req.store().table("order").add(o);
		return Answer.ok(o);
	}

	/** The booking of a consult; a picture consult (type 0) also opens a consultation of ConsultEndpoints for the chat. */
	private static Map<String, Object> consultAppointment(Request req, Long user, Map<String, Object> d, Map<String, Object> o, Map<String, Object> sv) {
		String date = req.param("date");
		String start = req.param("start");
		int minutes = ((Number) sv.get("duration")).intValue();
		String end = null;
		if (start != null && start.matches("\\d{1,2}:\\d{2}")) {
			int t = Integer.parseInt(start.split(":")[0]) * 60 + Integer.parseInt(start.split(":")[1]) + minutes;
			end = String.format("%02d:%02d", t / 60, t % 60);
			for (Map<?, ?> a : appointments(req.store(), d, sv.get("serviceType"), date)) {
				if (Rows.eq(a.get("start"), start)) {
					return null;
				}
			}
		}
		long consultId = req.store().nextId();
		List<String> images = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			if (req.files.get("file" + i) != null) {
				images.add(Rows.keepFile(req, req.files.get("file" + i)));
			}
		}
		if (Rows.eq(sv.get("serviceType"), 0)) {
			long now = System.currentTimeMillis();
			req.store().table("consult").add(Json.obj("id", consultId, "userId", user, "memberId", Rows.num(req, "memberId"), "status", 0,
					"description", req.param("question"), "image", images.isEmpty() ? null : String.join(",", images),
					"sectionId", Rows.num(req, "stdDeptId"), "sectionName", req.param("stdDeptName"), "authorization", (int) Rows.num(req, "authorization"),
					"createTime", now, "submitTime", now, "recentMessageTime", now, "doctorId", d.get("userId"), "doctorName", d.get("name"),
					"doctorHeadPortrait", d.get("headPortrait")));
		}
		return Json.obj("appointmentId", req.store().nextId(), "consultId", consultId, "date", date, "start", start, "end", end,
				"question", req.param("question"), "sex", Rows.num(req, "gender"), "age", Rows.num(req, "age"), "answerPhone", req.param("answerPhone"),
				"images", images, "callTime", 0, "callStart", null, "callEnd", null);
	}

	/** The order with that id (or holding the consult/appointment with it) of the user. */
	private static Map<String, Object> findOrder(Request req, String key) {
		for (Map<String, Object> o : Rows.where(req.store(), "order", "userId", Rows.caller(req))) {
			if (Rows.eq(o.get("id"), req.param(key))) {
				return o;
			}
			for (Object a : (List<?>) o.get("consultAppointments")) {
				if (Rows.eq(((Map<?, ?>) a).get("consultId"), req.param(key)) || Rows.eq(((Map<?, ?>) a).get("appointmentId"), req.param(key))) {
					return o;
				}
			}
		}
		return null;
	}

	/**
	 * Paid (the doctor becomes the user's): 2, a consult's appointment to come, or 1 for a family doctor or package order,
	 * whose days run from payment to endTime (as OrderDetailFragment reads them); or cancelled (4, as R.array.order_status
	 * names it).
	 */
	Answer setStatus(Request req, String key, int status) {
		Map<String, Object> o = findOrder(req, key);
		if (o == null) {
			return Rows.notFound("order");
		}
		if (status == 2 && Rows.eq(o.get("status"), 0)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long now = System.currentTimeMillis();
			o.put("payTime", format.format(new Date(now)));
			addPersonal(req.store(), Rows.caller(req), o.get("doctorId"));
			if (o.get("days") != null) {
				o.put("endTime", format.format(new Date(now + (long) (num(o.get("days")) - 1) * DAY)));
				status = 1;
			}
		}
		o.put("status", status == 2 && !Rows.eq(o.get("status"), 0) ? o.get("status") : status);
		return Answer.ok(Json.obj("id", o.get("id"), "status", o.get("status")));
	}

	Answer orderDetail(Request req) {
		Map<String, Object> o = findOrder(req, "id");
		return o == null ? Rows.notFound("order") : Answer.ok(period(o));
	}

	static final long DAY = 24 * 3600 * 1000L;

	/** The order with the whole days of its period used since payment and those left (usedTime, remainTime). */
	private static Map<String, Object> period(Map<String, Object> o) {
		if (o.get("endTime") != null) {
			long days = (long) num(o.get("days"));
			long used = Math.min(days, (System.currentTimeMillis() - Rows.millis((String) o.get("payTime"))) / DAY);
			o.putAll(Json.obj("usedTime", used, "remainTime", days - used));
		}
		return o;
	}

	/** The user's orders of type kind (3 family doctor, 4 service package; none: the consultations, types 0-2), newest first. */
	Answer orders(Request req) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : Rows.newestFirst(Rows.where(req.store(), "order", "userId", Rows.caller(req)))) {
			if (req.param("kind") == null ? num(o.get("type")) < 3 : Rows.eq(o.get("type"), req.param("kind"))) {
				out.add(period(o));
			}
		}
		return Answer.ok(Rows.pageOf(req, out));
	}

	/** Binds the member to the consultation, and to its order when it has one (a free consultation has none). */
	Answer bindMember(Request req) {
		Map<String, Object> o = findOrder(req, "consultId");
		Map<String, Object> c = Rows.find(req.store(), "consult", "id", req.param("consultId"));
		if (o == null && (c == null || !Rows.eq(c.get("userId"), Rows.caller(req)))) {
			return Rows.notFound("consult");
		}
		if (o != null) {
			Rows.copy(req, o, "memberId", "memberName");
		}
		if (c != null) {
			c.put("memberId", Rows.num(req, "memberId"));
		}
		return Rows.done();
	}

	Answer schemes(Request req) {
		Map<String, Object> address = null;
		for (Map<String, Object> a : Rows.where(req.store(), "address", "userId", Rows.caller(req))) {
			address = Rows.eq(a.get("isDefault"), 1) ? a : address;
		}
		return Answer.ok(Json.obj("packComboList", Rows.where(req.store(), "scheme", "comboId", req.param("comboId")), "address", address));
	}

	/** The doctors offering the package comboId. */
	Answer comboDoctors(Request req) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : req.store().table("doctor")) {
			Map<String, Object> sv = service(d, 4);
			if (sv != null && String.valueOf(sv.get("priceRule")).contains("\"id\":" + req.param("comboId") + ",")) {
				out.add(d);
			}
		}
		return Answer.ok(Rows.pageOf(req, infos(req.store(), out)));
	}

	/** Removes one of the user's orders. */
	Answer deleteOrder(Request req) {
		Map<String, Object> o = findOrder(req, "id");
		if (o == null) {
			return Rows.notFound("order");
		}
		req.store().table("order").remove(o);
		return Rows.done();
	}

	/**
	 * Books a hospital registration (unitName, depName, doctorName, toDate, beginTime, endTime, guahaoAmt, subscriberId);
	 * its state and the payment's are text, as RegisterOrder shows them.
	 */
	Answer register(Request req) {
		Map<String, Object> u = req.user();
		if (u == null) {
			return Rows.noUser();
		}
		Map<String, Object> r = Rows.record(req, "orderNo", "unitName", "depName", "doctorName", "toDate", "beginTime", "endTime", "subscriberId");
		r.putAll(Json.obj("guahaoAmt", req.param("guahaoAmt"), "createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
				"truename", u.get("nickname"), "itemStatus", "预约成功", "payState", "未支付", "userId", u.get("id"), "mobile", u.get("mobile")));
		req.store().table("registration").add(r);
		return Answer.ok(Json.obj("orderNo", r.get("orderNo")));
	}

	/** The registrations booked by the user named (phone or name), newest first, 1-based pages. */
	Answer registrations(Request req) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : Rows.newestFirst(req.store().table("registration"))) {
			if (Rows.eq(r.get("mobile"), req.param("user")) || Rows.eq(r.get("truename"), req.param("user")) || Rows.eq(r.get("userId"), Rows.caller(req))) {
				out.add(r);
			}
		}
		return Answer.ok(Rows.page(out, Math.max(1, Rows.num(req, "page")), Rows.num(req, "pageSize"), 1));
	}
}
