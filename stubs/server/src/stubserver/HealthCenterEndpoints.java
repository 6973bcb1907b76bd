package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stands in for the health-centre backend api.healthcenter.example;
 * phone.healthcenter.network HealthApi, HealthUploadTasks): the readings the app uploads (kept per
 * member), their glucose and blood pressure download, and advice on a reading, worked out from the
 * value sent with the plain reference ranges below (checkType as HealthSuggestionTool sends it: 13-18 sport,
 * 19 heart rate, 20 body fat, 21 weight (BMI), 22 blood pressure, 23 glucose, 24 temperature,
 * 25 sitting, 26 sleep, 27 steps).
 */
final class HealthCenterEndpoints implements Endpoints {

	@Override
	public void register(StubServer s) {
		s.route("POST", "/1/health_check/items/check", this::check);
		s.route("POST", "/1/health_check/items/check/expert", this::check);
		s.route("POST", "/1/health_data/upload", this::upload);
		s.route("GET", "/1/health_data/download", this::download);
	}

	private static double d(Map<?, ?> data, String key) {
		try {
			return Double.parseDouble(String.valueOf(data.get(key)));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** {result, suggest} for one reading, or null when its value can't be read. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> advise(Map<String, Object> request) {
		int type = ((Number) request.get("checkType")).intValue();
		Map<String, Object> data;
		Map<String, Object> cond;
		try {
			data = (Map<String, Object>) Json.parse(String.valueOf(request.get("checkData")));
			cond = request.get("checkCondition") == null ? new LinkedHashMap<String, Object>()
					: (Map<String, Object>) Json.parse(String.valueOf(request.get("checkCondition")));
		} catch (RuntimeException e) {
			return null;
		}
		boolean female = "F".equals(cond.get("sex"));
		double v = d(data, "data");
		String level;
		switch (type) {
		case 19: level = range(v, 60, 100, "心率偏低", "心率正常", "心率偏高"); break;
		case 20: level = female ? range(v, 20, 30, "体脂偏低", "体脂正常", "体脂偏高") : range(v, 10, 20, "体脂偏低", "体脂正常", "体脂偏高"); break;
		case 21: {
			double h = d(data, "height");
			double bmi = d(data, "weight") / (h * h);
			level = bmi < 18.5 ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "超重" : bmi >= 28 ? "肥胖" : null;
			break;
		}
		case 22: {
			double sbp = d(data, "sbp");
			double dbp = d(data, "dbp");
			level = Double.isNaN(sbp + dbp) ? null : sbp >= 140 || dbp >= 90 ? "血压偏高" : sbp < 90 || dbp < 60 ? "血压偏低" : "血压正常";
			break;
		}
		case 23: {
			boolean fasting = "true".equals(data.get("limosis")) || "1".equals(data.get("limosis"));
			level = range(v, 3.9, fasting ? 6.1 : 7.8, "血糖偏低", "血糖正常", "血糖偏高");
			break;
		}
		case 24: level = v > 37.3 && v <= 38 ? "低热" : range(v, 36, 38, "体温偏低", "体温正常", "高热"); break;
		case 25: level = range(d(data, "times"), -1, 120, "", "久坐时间正常", "久坐时间过长"); break;
		case 26: level = range(v, 360, 540, "睡眠不足", "睡眠充足", "睡眠过多"); break;
		case 27: level = range(d(data, "stepCounts"), 6000, 20000, "运动量不足", "运动量适中", "运动量较大"); break;
		default: level = type >= 13 && type <= 18 ? "已运动" : null;
		}
		if (level == null) {
			return null;
		}
		boolean normal = level.contains("正常") || level.contains("充足") || level.contains("适中") || level.equals("已运动");
		return Json.obj("result", level, "suggest", normal ? level + "，请保持良好的生活习惯。" : level + "，请注意调整，必要时咨询医生。");
	}

	private static String range(double v, double low, double high, String below, String within, String above) {
		return Double.isNaN(v) ? null : v < low ? below : v <= high ? within : above;
	}

	/** One item's advice, or (isCompositeSuggestion) all of checkDatas' results with the advice on those out of range. */
	@SuppressWarnings("unchecked")
	Answer check(Request req) {
		Object parsed;
		try {
			parsed = Json.parse(req.param("jsonData", ""));
		} catch (RuntimeException e) {
			return Answer.error(400, 400, "jsonData must be a SuggestRequest");
		}
		Map<String, Object> request = (Map<String, Object>) parsed;
		if (!Boolean.TRUE.equals(request.get("isCompositeSuggestion"))) {
			Map<String, Object> one = advise(request);
			return one == null ? Answer.error(400, 400, "no value to check") : Answer.ok(one);
		}
		StringBuilder result = new StringBuilder();
		StringBuilder suggest = new StringBuilder();
		for (Object o : request.get("checkDatas") instanceof List ? (List<Object>) request.get("checkDatas") : new ArrayList<Object>()) {
			Map<String, Object> one = advise((Map<String, Object>) o);
			if (one != null) {
				result.append(result.length() > 0 ? "，" : "").append(one.get("result"));
				if (String.valueOf(one.get("suggest")).contains("请注意")) {
					suggest.append(one.get("suggest"));
				}
			}
		}
		if (result.length() == 0) {
			return Answer.error(400, 400, "no value to check");
		}
		return Answer.ok(Json.obj("result", result.toString(), "suggest", suggest.length() > 0 ? suggest.toString() : "各项指标正常，请保持良好的生活习惯。"));
	}

	/** Keeps each record of data for its member; answers {clientId, id, dataType, createTime} each. */
	@SuppressWarnings("unchecked")
	Answer upload(Request req) {
		List<Object> records = Rows.array(req.param("data"));
		List<Object> out = new ArrayList<Object>();
		for (Object o : records) {
			Map<String, Object> r = new LinkedHashMap<String, Object>((Map<String, Object>) o);
			long id = req.store().nextId();
			long now = System.currentTimeMillis();
			r.put("id", id);
			r.put("createTime", now);
			r.put("userId", Rows.caller(req));
			req.store().table("health_data").add(r);
			out.add(Json.obj("clientId", r.get("clientId"), "id", id, "dataType", r.get("dataType"), "createTime", now));
		}
		return Answer.ok(out);
	}

	/**
	 * The member's records of dataType (glucose, 1, when not sent; blood pressure is 2) whose test day is
	 * createTime (yyyy-MM-dd) or later.
	 */
	Answer download(Request req) {
		String since = req.param("createTime", "");
		String type = req.param("dataType", "1");
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : Rows.where(req.store(), "health_data", "memberId", req.param("patientId"))) {
			if (Rows.eq(r.get("dataType"), type) && String.valueOf(r.get("testTime")).compareTo(since) >= 0) {
				Map<?, ?> data = r.get("checkData") instanceof Map ? (Map<?, ?>) r.get("checkData") : new LinkedHashMap<String, Object>();
				Map<String, Object> row = Json.obj("patientId", r.get("memberId"), "id", r.get("id"),
						"createTime", Rows.millis(String.valueOf(r.get("testTime"))));
				row.putAll("2".equals(type) ? Json.obj("sbp", data.get("sbp"), "dbp", data.get("dbp")) : Json.obj("bloodSugar", data.get("glucose")));
				out.add(row);
			}
		}
		return Answer.ok(out);
	}
}
