package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stands in for the health-tools side of api.health.example and the user settings of
 * api.service.example): the daily steps/sitting/sleep, drinks and medicine reminders the app uploads
 * (dailyhealth and healthapps HealthToolsWorkers), the drug search of the health apps (over the drugs
 * MainEndpoints seeds) and the user's settings (slim.SlimWorker; forum's board order).
 */
final class DailyHealthEndpoints implements Endpoints {

	@Override
	public void register(StubServer s) {
		s.route("POST", "/1/health_app/daily_health_datas", req -> upload(req, "daily_health"));
		s.route("POST", "/1/health_app/drinking_datas", req -> upload(req, "drinking"));
		s.route("POST", "/1/health_app/drug_use_datas", req -> upload(req, "drug_use"));
		s.route("GET", "/1/drugs/recommend_drug", this::recommendDrug);
		s.route("POST", "/1/user_preference/setting", this::setting);
		s.route("GET", "/1/user_preference", this::preferences);
	}

	/**
	 * Keeps the records of jsonData for the user, one per id and date (a later upload replaces it),
	 * with the zip of pictures sent as `files`; answers the text success.
	 */
	Answer upload(Request req, String table) {
		Long user = Rows.caller(req);
		if (user == null) {
			return Rows.noUser();
		}
		List<Object> records = Rows.array(req.param("jsonData"));
		if (req.param("jsonData") == null || (records.isEmpty() && !req.param("jsonData").trim().equals("[]"))) {
			return Answer.error(400, 400, "jsonData must be a JSON array");
		}
		String files = req.files.get("files") == null ? null : Rows.keepFile(req, req.files.get("files"));
		synchronized (req.store()) {
			List<Map<String, Object>> kept = req.store().table(table);
			for (Object o : records) {
				@SuppressWarnings("unchecked")
				Map<String, Object> r = new LinkedHashMap<String, Object>((Map<String, Object>) o);
				r.put("userId", user);
				r.put("files", files);
				for (Map<String, Object> old : new ArrayList<Map<String, Object>>(kept)) {
					if (Rows.eq(old.get("userId"), user) && Rows.eq(old.get("id"), r.get("id")) && Rows.eq(old.get("date"), r.get("date"))) {
						kept.remove(old);
					}
				}
				kept.add(r);
			}
		}
		return Answer.text(200, "success");
	}

	/** The drugs (seeded by MainEndpoints) whose name holds keys, page pageNum (0-based) of pageSize. */
	Answer recommendDrug(Request req) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> d : req.store().table("drug")) {
			if (Rows.has(d.get("name"), req.param("keys")) || Rows.has(d.get("aliasName"), req.param("keys", "-"))) {
				out.add(Json.obj("id", d.get("id"), "name", d.get("name"), "companyName", d.get("companyName"), "type", d.get("type")));
			}
		}
		return Answer.ok(Rows.page(out, Rows.num(req, "pageNum"), Rows.num(req, "pageSize"), 0));
	}

	/** Keeps value under key for the user; targetWeight also goes into the user's profile. */
	static void setting(Store store, Long user, String key, String value) {
		synchronized (store) {
			Map<String, Object> old = null;
			for (Map<String, Object> p : Rows.where(store, "preference", "userId", user)) {
				old = Rows.eq(p.get("key"), key) ? p : old;
			}
			if (old == null) {
				store.table("preference").add(Json.obj("userId", user, "key", key, "value", value));
			} else {
				old.put("value", value);
			}
			Map<String, Object> u = store.userById(user);
			if (u != null && key.equals("targetWeight")) {
				u.put("targetWeight", Rows.value(value));
			}
		}
	}

	static Map<String, Object> settings(Store store, Long user) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (Map<String, Object> p : Rows.where(store, "preference", "userId", user)) {
			out.put((String) p.get("key"), Rows.value((String) p.get("value")));
		}
		return out;
	}

	Answer setting(Request req) {
		Long user = Rows.caller(req);
		if (user == null || req.param("key") == null || req.param("value") == null) {
			return user == null ? Rows.noUser() : Answer.error(400, 400, "key and value needed");
		}
		setting(req.store(), user, req.param("key"), req.param("value"));
		return Rows.done();
	}

	Answer preferences(Request req) {
		Long user = Rows.caller(req);
		return user == null ? Rows.noUser() : Answer.ok(settings(req.store(), user));
	}
}
