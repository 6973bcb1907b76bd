package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stands in for the drug, disease and self-diagnosis side of api.health.example and
 * api.drugservice.example; phone.http.ApiClient and main's DrugInfoFragment / DrugSuggestFragment):
 * drug and disease search and information, drug appraisals, scores and favourites, doctor appraisals,
 * and the self-check. Drugs, diseases and symptoms are seeded with the ids of assets/db/drug.db.
 */
final class MainEndpoints implements Endpoints {

	@Override
	public void register(StubServer s) {
		s.route("*", "/1/drugs/search", this::searchDrugs);
		s.route("*", "/1/drugs/vendors", this::vendors);
		s.route("*", "/1/diseases/search", this::searchDiseases);
		s.route("*", "/1/drugs/by_approval_code", this::byApprovalCode);
		s.route("*", "/1/drugs/info", req -> info(req, "drug", "drug_attr"));
		s.route("*", "/1/diseases/info", req -> info(req, "disease", "disease_attr"));
		s.route("*", "/1/drugs/by_disease", this::byDisease);
		s.route("*", "/1/drugs/evaluate_totals", this::totals);
		s.route("*", "/1/drugs/evaluate_score", this::score);
		s.route("*", "/1/drugs/favorite/by_drug", this::isFavorite);
		s.route("*", "/1/drugs/favorite/add", this::addFavorite);
		s.route("*", "/1/drugs/evaluates", this::appraisals);
		s.route("*", "/1/drugs/evaluate", this::appraise);
		s.route("*", "/1/appraise/items", this::appraiseItems);
		s.route("*", "/1/doctors/evaluate", this::appraiseDoctor);
		s.route("*", "/1/diagnosis/diseases", this::diagnose);
		s.route("*", "/1/diagnosis/self_check", this::selfCheck);
		seed(s.store());
	}

	/** Reference data: the rows of assets/db/drug.db, the symptoms and drugs of each disease. */
	private static void seed(Store st) {
		Rows.seed(st, "generic_drug", new Object[] {"id", 1L, "name", "阿莫西林"}, new Object[] {"id", 2L, "name", "布洛芬"},
				new Object[] {"id", 3L, "name", "对乙酰氨基酚"});
		Rows.seed(st, "drug",
				new Object[] {"id", 101L, "genicid", 1L, "name", "阿莫西林胶囊", "letter", "A", "companyId", 11L, "companyName", "华北制药",
						"aliasName", "阿莫仙", "approvalCode", "国药准字H13023964", "type", 1, "diseases", "1"},
				new Object[] {"id", 102L, "genicid", 1L, "name", "阿莫西林颗粒", "letter", "A", "companyId", 12L, "companyName", "联邦制药",
						"aliasName", null, "approvalCode", "国药准字H44021518", "type", 1, "diseases", "1"},
				new Object[] {"id", 201L, "genicid", 2L, "name", "布洛芬缓释胶囊", "letter", "B", "companyId", 13L, "companyName", "中美天津史克",
						"aliasName", "芬必得", "approvalCode", "国药准字H10900089", "type", 2, "diseases", "1,4"},
				new Object[] {"id", 301L, "genicid", 3L, "name", "对乙酰氨基酚片", "letter", "D", "companyId", 14L, "companyName", "上海强生",
						"aliasName", "泰诺林", "approvalCode", "国药准字H19993468", "type", 2, "diseases", "1"});
		Object[][] drugAttrs = {{101L, "成份", "阿莫西林"}, {101L, "适应症", "敏感菌所致的呼吸道、泌尿道感染"}, {101L, "用法用量", "口服，一次0.5g，每6～8小时1次"},
				{201L, "成份", "布洛芬"}, {201L, "适应症", "缓解轻至中度疼痛，如头痛、关节痛、牙痛"}, {201L, "不良反应", "少数病人可出现恶心、呕吐"},
				{301L, "成份", "对乙酰氨基酚"}, {301L, "适应症", "普通感冒或流行性感冒引起的发热"}};
		Object[][] diseaseAttrs = {{1L, "概述", "感冒是常见的上呼吸道感染"}, {1L, "症状", "鼻塞、流涕、咽痛、发热"}, {1L, "治疗", "多休息、多饮水，对症用药"},
				{2L, "概述", "以体循环动脉压升高为主要表现"}, {2L, "症状", "头晕、头痛、心悸"}, {3L, "概述", "各种原因引起的胃黏膜炎症"},
				{3L, "症状", "上腹痛、饱胀、恶心"}, {4L, "概述", "一种常见的慢性神经血管性疾病"}, {4L, "症状", "单侧搏动性头痛"}};
		for (Object[] a : drugAttrs) {
			Rows.seed(st, "drug_attr", new Object[] {"ownerId", a[0], "attr", a[1], "value", a[2]});
		}
		for (Object[] a : diseaseAttrs) {
			Rows.seed(st, "disease_attr", new Object[] {"ownerId", a[0], "attr", a[1], "value", a[2]});
		}
		Rows.seed(st, "disease", new Object[] {"id", 1L, "letter", "G", "name", "感冒", "detail", "上呼吸道病毒感染", "symptoms", "1,3,4,5,6,7"},
				new Object[] {"id", 2L, "letter", "G", "name", "高血压", "detail", "动脉血压持续升高", "symptoms", "1,2,8,9"},
				new Object[] {"id", 3L, "letter", "W", "name", "胃炎", "detail", "胃黏膜的炎症", "symptoms", "10,11,12"},
				new Object[] {"id", 4L, "letter", "P", "name", "偏头痛", "detail", "反复发作的头痛", "symptoms", "1,2,11"});
		String[] symptoms = {"", "1头痛", "1头晕", "1发热", "3鼻塞", "3流涕", "7咽痛", "7咳嗽", "9胸闷", "9心悸", "10腹痛", "10恶心", "10腹胀",
				"11痛经", "11尿频", "13腰痛", "17关节痛"};
		for (int i = 1; i < symptoms.length; i++) {
			String part = symptoms[i].replaceAll("\\D", "");
			Rows.seed(st, "symptom", new Object[] {"id", (long) i, "partId", Long.valueOf(part), "name", symptoms[i].substring(part.length())});
		}
	}

	/** A drug as the drug lists show it (the forum zone's drugs too): ids, name, letter, company and alias. */
	static Map<String, Object> drugBean(Map<String, Object> d) {
		return Json.obj("id", d.get("id"), "genicid", d.get("genicid"), "name", d.get("name"), "letter", d.get("letter"),
				"companyId", d.get("companyId"), "companyName", d.get("companyName"), "aliasName", d.get("aliasName"));
	}

	/** The generic drugs holding the drugs that match, each with those drugs (DrugGroupBean), page from 0. */
	private static Answer groups(Request req, boolean exactName, String word) {
		Map<Object, Map<String, Object>> groups = new LinkedHashMap<Object, Map<String, Object>>();
		for (Map<String, Object> d : req.store().table("drug")) {
			Map<String, Object> g = Rows.find(req.store(), "generic_drug", "id", d.get("genicid"));
			boolean hit = exactName ? Rows.eq(d.get("name"), word)
					: Rows.has(d.get("name"), word) || (d.get("aliasName") != null && Rows.has(d.get("aliasName"), word))
							|| (g != null && Rows.has(g.get("name"), word));
			if (hit && g != null) {
				Map<String, Object> group = groups.get(g.get("id"));
				if (group == null) {
					group = Json.obj("id", g.get("id"), "name", g.get("name"), "drugSimpleList", new ArrayList<Object>());
					groups.put(g.get("id"), group);
				}
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) group.get("drugSimpleList");
				list.add(drugBean(d));
			}
		}
		return Answer.ok(Rows.page(new ArrayList<Object>(groups.values()), Rows.num(req, "page"), Rows.num(req, "pageSize"), 0));
	}

	Answer searchDrugs(Request req) {
		return groups(req, false, req.param("keyword", ""));
	}

	Answer vendors(Request req) {
		return groups(req, true, req.param("name", ""));
	}

	Answer searchDiseases(Request req) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> d : req.store().table("disease")) {
			if (Rows.has(d.get("name"), req.param("keyword")) || Rows.has(d.get("detail"), req.param("keyword", "-"))) {
				out.add(Json.obj("did", d.get("id"), "letter", d.get("letter"), "name", d.get("name"), "detail", d.get("detail")));
			}
		}
		return Answer.ok(Rows.page(out, Rows.num(req, "page"), Rows.num(req, "pageSize"), 0));
	}

	Answer byApprovalCode(Request req) {
		Map<String, Object> d = Rows.find(req.store(), "drug", "approvalCode", req.param("approvalCode"));
		return Answer.ok(d == null ? null : drugBean(d));
	}

	/** The sections of a drug or disease as title -> text, the first title (名称) being the name. */
	Answer info(Request req, String table, String attrs) {
		Map<String, Object> row = Rows.find(req.store(), table, "id", req.param("id"));
		if (row == null) {
			return Rows.notFound(table);
		}
		Map<String, Object> out = Json.obj("名称", row.get("name"));
		for (Map<String, Object> a : Rows.where(req.store(), attrs, "ownerId", row.get("id"))) {
			out.put((String) a.get("attr"), a.get("value"));
		}
		if (table.equals("drug")) {
			out.putAll(Json.obj("name", row.get("name"), "companyName", row.get("companyName"), "approvalCode", row.get("approvalCode")));
		}
		return Answer.ok(out);
	}

	Answer byDisease(Request req) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> d : req.store().table("drug")) {
			if (Arrays.asList(String.valueOf(d.get("diseases")).split(",")).contains(req.param("diseaseId", ""))) {
				out.add(drugBean(d));
			}
		}
		return Answer.ok(out);
	}

	private static double average(List<Map<String, Object>> rows, String key, boolean inverse) {
		double sum = 0;
		for (Map<String, Object> r : rows) {
			double v = ((Number) r.get(key)).doubleValue();
			sum += inverse ? 10 - v : v;
		}
		return rows.isEmpty() ? 0 : Math.round(sum / rows.size() * 10) / 10.0;
	}

	Answer totals(Request req) {
		List<Map<String, Object>> rows = Rows.where(req.store(), "drug_evaluate", "drugId", Rows.num(req, "drugId"));
		return Answer.ok(Arrays.asList(Json.obj("itemId", 1, "total", average(rows, "efficacy", false)),
				Json.obj("itemId", 2, "total", average(rows, "sideEffect", false))));
	}

	/** Scores from the appraisals: reputation = efficacy, net = 10 - side effect, total = their mean. */
	Answer score(Request req) {
		List<Map<String, Object>> rows = Rows.where(req.store(), "drug_evaluate", "drugId", Rows.num(req, "drugId"));
		double rep = average(rows, "efficacy", false);
		double net = average(rows, "sideEffect", true);
		return Answer.ok(Json.obj("totalScore", Math.round((rep + net) * 5) / 10.0, "netScore", net, "reputationScore", rep,
				"itemscoreList", Arrays.asList(Json.obj("itemId", 1, "total", rep), Json.obj("itemId", 2, "total", average(rows, "sideEffect", false)))));
	}

	Answer isFavorite(Request req) {
		return Answer.text(200, Rows.favorite(req.store(), Rows.caller(req), 5, Rows.num(req, "drugId")) == null ? "0" : "1");
	}

	Answer addFavorite(Request req) {
		Long user = Rows.caller(req);
		if (user == null || Rows.find(req.store(), "drug", "id", req.param("drugId")) == null) {
			return user == null ? Rows.noUser() : Rows.notFound("drug");
		}
		Rows.favor(req, user, 5, Rows.num(req, "drugId"));
		return Answer.ok(Json.obj("result", 1));
	}

	Answer appraisals(Request req) {
		return Answer.ok(Rows.newestFirst(Rows.where(req.store(), "drug_evaluate", "drugId", Rows.num(req, "drugId"))));
	}

	Answer appraise(Request req) {
		Map<String, Object> u = req.user();
		if (u == null) {
			return Rows.noUser();
		}
		Map<String, Object> e = Json.obj("id", req.store().nextId(), "drugId", Rows.num(req, "drugId"), "userName", u.get("nickname"),
				"createTime", System.currentTimeMillis(), "efficacy", Rows.num(req, "efficacy"), "sideEffect", Rows.num(req, "sideEffect"),
				"additionalRemark", req.param("additionalRemark"));
		req.store().table("drug_evaluate").add(e);
		return Answer.ok(Json.obj("id", e.get("id")));
	}

	/** Type 1 hospitals of city parentId, 2 departments of hospital parentId, 3 doctors of department parentId (DoctorEndpoints' rows). */
	Answer appraiseItems(Request req) {
		int type = (int) Rows.num(req, "type");
		String[][] kinds = {{"hospital", "cityId"}, {"dept", "hospitalId"}, {"doctor", "deptId"}};
		if (type < 1 || type > 3) {
			return Answer.error(400, 400, "type 1, 2 or 3");
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : Rows.where(req.store(), kinds[type - 1][0], kinds[type - 1][1], req.param("parentId"))) {
			if (Rows.has(r.get("name"), req.param("keyword"))) {
				out.add(Json.obj("id", r.get("id"), "name", r.get("name")));
			}
		}
		return Answer.ok(out);
	}

	Answer appraiseDoctor(Request req) {
		Map<String, Object> u = req.user();
		if (u == null) {
			return Rows.noUser();
		}
		Map<String, Object> e = Rows.record(req, "id", "cityId", "hospitalId", "hospital", "roomId", "room", "doctorId", "doctor",
				"score1", "score2", "score3", "comment");
		e.putAll(Json.obj("userId", u.get("id"), "userName", u.get("nickname"), "createTime", System.currentTimeMillis()));
		req.store().table("doctor_evaluate").add(e);
		return Answer.ok(Json.obj("id", e.get("id")));
	}

	/** The diseases sharing symptoms with those given, probability = share of the disease's symptoms given. */
	private static List<Map<String, Object>> rank(Request req) {
		List<String> given = Arrays.asList(req.param("symptoms", "").split(","));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : req.store().table("disease")) {
			List<String> own = Arrays.asList(String.valueOf(d.get("symptoms")).split(","));
			int hits = 0;
			for (String g : given) {
				hits += own.contains(g.trim()) ? 1 : 0;
			}
			if (hits > 0) {
				out.add(Json.obj("id", d.get("id"), "name", d.get("name"), "desc", d.get("detail"),
						"probability", Math.round(100.0 * hits / own.size()) / 100.0));
			}
		}
		out.sort((a, b) -> Double.compare((Double) b.get("probability"), (Double) a.get("probability")));
		return out;
	}

	Answer diagnose(Request req) {
		Map<String, Object> page = Rows.pageOf(req, rank(req));
		page.remove("totalRow");
		return Answer.ok(page);
	}

	/** The ranked diseases (type 1) and the other symptoms of those diseases, of partId when given. */
	Answer selfCheck(Request req) {
		List<Map<String, Object>> diseases = rank(req);
		List<String> given = Arrays.asList(req.param("symptoms", "").split(","));
		List<String> ofDiseases = new ArrayList<String>();
		for (Map<String, Object> d : diseases) {
			ofDiseases.addAll(Arrays.asList(String.valueOf(Rows.find(req.store(), "disease", "id", d.get("id")).get("symptoms")).split(",")));
		}
		List<Object> related = new ArrayList<Object>();
		for (Map<String, Object> s : req.store().table("symptom")) {
			boolean ofPart = Rows.num(req, "partId") <= 0 || Rows.eq(s.get("partId"), req.param("partId"));
			if (ofDiseases.contains(String.valueOf(s.get("id"))) && ofPart && !given.contains(String.valueOf(s.get("id")))) {
				related.add(Json.obj("id", s.get("id"), "name", s.get("name")));
			}
		}
		return Answer.ok(Json.obj("possibleDiseases", Rows.num(req, "type") == 1 ? diseases : new ArrayList<Object>(),
				"relatedSymptoms", related));
	}
}
