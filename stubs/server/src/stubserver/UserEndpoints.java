package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stands in for the account side of api.health.example, api.health-app.example and
 * api.service.example): third-party sign-in, profile, head portrait, settings, addresses, areas,
 * consult records, unread count, reports, WeChat ticket, feedback and favourites lists
 * (phone.http.UserTasks, FeedbackHttpService, FavoriteRequests, FavoriteClient, user.login.LoginService,
 * user.UserServiceAddons). Areas are seeded (the ids of assets/db/drug.db's province and city).
 */
final class UserEndpoints implements Endpoints {

	static final String U = "/1/users";

	@Override
	public void register(StubServer s) {
		s.route("POST", U + "/third_login", this::thirdLogin);
		s.route("POST", U + "/profile", this::profile);
		s.route("POST", U + "/headportrait", this::headPortrait);
		s.route("*", U + "/configure", this::configure);
		s.route("GET", U + "/consults", this::consults);
		s.route("GET", U + "/consults/messages", this::consultMessages);
		s.route("GET", U + "/messages/count", this::unread);
		s.route("POST", U + "/reports", this::report);
		s.route("GET", U + "/members", this::members);
		s.route("GET", U + "/wechat/ticket", this::ticket);
		s.route("GET", U + "/addresses", this::addresses);
		s.route("POST", U + "/addresses", this::saveAddress);
		s.route("POST", U + "/addresses/update", this::saveAddress);
		s.route("POST", U + "/addresses/delete", this::deleteAddress);
		s.route("GET", "/1/areas", this::areas);
		s.route("POST", "/1/feedback", this::feedback);
		s.route("GET", "/1/feedback/replies", this::replies);
		s.route("POST", "/1/feedback/replies", this::reply);
		s.route("POST", "/1/favorites/news", this::favorNews);
		for (String kind : new String[] {"news", "cures", "doctors", "drugs"}) {
			s.route("GET", "/1/favorites/" + kind, req -> favorites(req, kind));
			s.route("POST", "/1/favorites/" + kind + "/delete", req -> unfavor(req, kind));
		}
		Store st = s.store();
		// The provinces hang under the country, id 1: the area picker (UCAddressAreaChoiceAct) starts at parentId 1.
		Rows.seed(st, "area", new Object[] {"id", 110000L, "parentId", 1L, "name", "北京"}, new Object[] {"id", 440000L, "parentId", 1L, "name", "广东"},
				new Object[] {"id", 310000L, "parentId", 1L, "name", "上海"}, new Object[] {"id", 110100L, "parentId", 110000L, "name", "北京市"},
				new Object[] {"id", 310100L, "parentId", 310000L, "name", "上海市"}, new Object[] {"id", 440100L, "parentId", 440000L, "name", "广州市"},
				new Object[] {"id", 440300L, "parentId", 440000L, "name", "深圳市"}, new Object[] {"id", 110101L, "parentId", 110100L, "name", "东城区"},
				new Object[] {"id", 310101L, "parentId", 310100L, "name", "黄浦区"}, new Object[] {"id", 440103L, "parentId", 440100L, "name", "荔湾区"},
				new Object[] {"id", 440304L, "parentId", 440300L, "name", "福田区"}, new Object[] {"id", 440305L, "parentId", 440300L, "name", "南山区"});
	}

	/** Signs in with a social account (openId of type QQ, WEIBO, WEIXIN), making the user on first use. */
	Answer thirdLogin(Request req) {
		String openId = req.param("openId");
		String type = req.param("type", "");
		if (openId == null || openId.isEmpty() || req.param("token", "").isEmpty()) {
			return Answer.error(400, SessionEndpoints.ERR_CREDENTIALS, "openId and token needed");
		}
		Store store = req.store();
		Map<String, Object> u;
		synchronized (store) {
			u = store.userByAccount(type + "_" + openId);
			if (u == null) {
				long id = store.nextId();
				u = Json.obj("id", id, "account", type + "_" + openId, "password", Store.newKey(), "isActive", 1, "mobile", null,
						"nickname", type + id, "sex", 0, "birthday", null, "height", 0, "weight", 0, "headPortrait", null, "wxStatus", 0);
				store.users.put(id, u);
				EmrEndpoints.addSelf(store, u);
			}
		}
		// Issued to the app's client (the one that took a guest token), so its refresh works as after a password sign-in.
		Store.Token t = store.issue(store.clients.isEmpty() ? "third_" + type : store.clients.keySet().iterator().next(), (Long) u.get("id"));
		return Answer.ok(Json.obj("access_token", t.access, "refresh_token", t.refresh, "token_type", "bearer",
				"expires_in", t.expiresIn, "scope", "user", "userVo", SessionEndpoints.userJson(u)));
	}

	/** Sets the given profile values (sex, birthday, height, weight, targetWeight); absent ones stay. */
	Answer profile(Request req) {
		Map<String, Object> u = req.store().userById(Rows.caller(req));
		if (u == null) {
			return Rows.noUser();
		}
		Rows.copy(req, u, "sex", "height", "weight", "targetWeight");
		if ("".equals(u.get("targetWeight"))) {
			u.remove("targetWeight"); // none (a height of 105 cm or less): a number field is left out, not ""
		}
		if (req.param("birthday") != null) {
			u.put("birthday", req.param("birthday"));
		}
		return Answer.ok(Json.obj("id", u.get("id")));
	}

	Answer headPortrait(Request req) {
		Map<String, Object> u = req.user();
		byte[] bytes = req.files.get("file");
		if (u == null || bytes == null) {
			return u == null ? Rows.noUser() : Answer.error(400, 400, "file needed");
		}
		u.put("headPortrait", Rows.keepFile(req, bytes));
		return Answer.ok(Json.obj("headPortrait", u.get("headPortrait")));
	}

	/** GET: the user's settings (those of /1/user_preference too); POST: keeps the params sent as settings. */
	Answer configure(Request req) {
		Map<String, Object> u = req.user();
		if (u == null) {
			return Rows.noUser();
		}
		if ("POST".equals(req.method)) {
			for (Map.Entry<String, String> p : req.params.entrySet()) {
				if (!p.getKey().equals("access_token")) {
					DailyHealthEndpoints.setting(req.store(), (Long) u.get("id"), p.getKey(), p.getValue());
				}
			}
			return Rows.done();
		}
		return Answer.ok(DailyHealthEndpoints.settings(req.store(), (Long) u.get("id")));
	}

	/** A page (page 0-based, pageSize) of the archives of the user's consultations (kept by /1/casefile/archive), newest first. */
	Answer consults(Request req) {
		Long user = Rows.caller(req);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : Rows.newestFirst(Rows.where(req.store(), "casefile", "patientId", user))) {
			Map<String, Object> d = Rows.find(req.store(), "doctor", "userId", a.get("doctorUserId"));
			out.add(Rows.with(a, "doctorName", d == null ? null : d.get("name"), "jobTitle", d == null ? null : d.get("jobTitle")));
		}
		return Answer.ok(Rows.page(out, Rows.num(req, "page"), Rows.num(req, "pageSize"), 0));
	}

	Answer consultMessages(Request req) {
		return Answer.ok(Rows.where(req.store(), "consult_message", "consultantionId", Rows.num(req, "consultId")));
	}

	/** The messages to the user, in his consultations, not read yet. */
	Answer unread(Request req) {
		Long user = Rows.caller(req);
		int count = 0;
		for (Map<String, Object> m : req.store().table("consult_message")) {
			Map<String, Object> c = Rows.find(req.store(), "consult", "id", m.get("consultantionId"));
			if (c != null && (Rows.eq(c.get("userId"), user) || Rows.eq(c.get("doctorId"), user))
					&& !Rows.eq(m.get("senderId"), user) && Rows.eq(m.get("isRead"), 0)) {
				count++;
			}
		}
		return Answer.ok(Json.obj("count", String.valueOf(count)));
	}

	Answer report(Request req) {
		Map<String, Object> r = Rows.record(req, "id", "mobile", "reportId", "createTime", "medicalData", "isLast", "remark", "diagnosis");
		r.put("userId", Rows.caller(req));
		req.store().table("report").add(r);
		return Answer.ok(Json.obj("id", r.get("id")));
	}

	/** The user's family members (EMR patients) whose name holds word, of gender (-1 or none: any). */
	Answer members(Request req) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> p : Rows.where(req.store(), "emr_patient", "userId", Rows.caller(req))) {
			if (Rows.has(p.get("name"), req.param("word")) && (Rows.num(req, "gender") < 0 || req.param("gender") == null
					|| Rows.eq(p.get("sex"), req.param("gender")))) {
				out.add(p);
			}
		}
		return Answer.ok(out);
	}

	Answer ticket(Request req) {
		Map<String, Object> u = req.user();
		if (u == null) {
			return Rows.noUser();
		}
		String ticket = Store.newKey();
		req.store().table("wechat_ticket").add(Json.obj("ticket", ticket, "userId", u.get("id")));
		return Answer.ok(Json.obj("ticket", ticket));
	}

	Answer addresses(Request req) {
		return Answer.ok(Rows.where(req.store(), "address", "userId", Rows.caller(req)));
	}

	static final String[] ADDRESS = {"province", "provinceName", "city", "cityName", "district", "districtName", "address",
			"consignee", "tel", "zipcode", "isDefault"};

	/** Adds an address, or changes the one with the id given; a default one makes the others not default. */
	Answer saveAddress(Request req) {
		Long user = Rows.caller(req);
		if (user == null) {
			return Rows.noUser();
		}
		synchronized (req.store()) {
			Map<String, Object> a = req.path.endsWith("/update") ? Rows.find(req.store(), "address", "id", req.param("id")) : null;
			if (a == null) {
				if (req.path.endsWith("/update")) {
					return Rows.notFound("address");
				}
				a = Rows.record(req, "id");
				a.put("userId", user);
				req.store().table("address").add(a);
			}
			Rows.copy(req, a, ADDRESS);
			for (String level : new String[] {"province", "city", "district"}) {
				Map<String, Object> area = Rows.find(req.store(), "area", "id", a.get(level));
				if (area != null) {
					a.put(level + "Name", area.get("name"));
				}
			}
			for (String text : new String[] {"tel", "zipcode"}) {
				if (req.param(text) != null) {
					a.put(text, req.param(text));
				}
			}
			if (Rows.eq(a.get("isDefault"), 1)) {
				for (Map<String, Object> o : Rows.where(req.store(), "address", "userId", user)) {
					o.put("isDefault", o == a ? 1 : 0);
				}
			}
			return Answer.ok(Json.obj("id", a.get("id")));
		}
	}

	Answer deleteAddress(Request req) {
		Map<String, Object> a = Rows.find(req.store(), "address", "id", req.param("id"));
		if (a == null || !Rows.eq(a.get("userId"), Rows.caller(req))) {
			return Rows.notFound("address");
		}
		req.store().table("address").remove(a);
		return Rows.done();
	}

	Answer areas(Request req) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : Rows.where(req.store(), "area", "parentId", req.param("parentId", "0"))) {
			out.add(Json.obj("id", a.get("id"), "name", a.get("name")));
		}
		return Answer.ok(out);
	}

	Answer feedback(Request req) {
		Map<String, Object> f = Rows.record(req, "id", "type", "name", "mobile", "email", "ip", "deviceIdentify", "description", "version");
		List<String> files = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			if (req.files.get("file" + i) != null) {
				files.add(Rows.keepFile(req, req.files.get("file" + i)));
			}
		}
		f.put("files", files);
		f.put("userId", Rows.caller(req));
		f.put("createTime", System.currentTimeMillis());
		req.store().table("feedback").add(f);
		return Answer.ok(Json.obj("id", f.get("id")));
	}

	/** The replies to the user's feedback with an id above lastId. */
	Answer replies(Request req) {
		Long user = Rows.caller(req);
		long last = Rows.num(req, "lastId");
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : req.store().table("feedback_reply")) {
			if (Rows.eq(r.get("userId"), user) && (Long) r.get("id") > last) {
				out.add(r);
			}
		}
		return Answer.ok(out);
	}

	/** An operator answers a feedback (feedbackId, comments, creatorId); the reply goes to its sender. */
	Answer reply(Request req) {
		Map<String, Object> f = Rows.find(req.store(), "feedback", "id", req.param("feedbackId"));
		if (f == null || req.param("comments") == null) {
			return Rows.notFound("feedback");
		}
		Map<String, Object> r = Rows.record(req, "id", "comments", "creatorId");
		r.put("createTime", System.currentTimeMillis());
		r.put("userId", f.get("userId"));
		req.store().table("feedback_reply").add(r);
		return Answer.ok(Json.obj("id", r.get("id")));
	}

	Answer favorNews(Request req) {
		Long user = Rows.caller(req);
		if (user == null) {
			return Rows.noUser();
		}
		if (Rows.find(req.store(), "news", "id", req.param("id")) == null) {
			return Rows.notFound("news");
		}
		Rows.favor(req, user, 4, Rows.num(req, "id"));
		return Answer.ok(Json.obj("result", 1));
	}

	static final String[] KINDS = {"", "topics", "doctors", "cures", "news", "drugs"};
	static final String[] TABLES = {"", "topic", "doctor", "cure", "news", "drug"};

	/** The user's favourites of kind: the items themselves with favoritesId (cures: with their board as zone). */
	Answer favorites(Request req, String kind) {
		int type = java.util.Arrays.asList(KINDS).indexOf(kind);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> f : Rows.favorites(req.store(), Rows.caller(req), type)) {
			Map<String, Object> item = Rows.find(req.store(), TABLES[type], "id", f.get("targetId"));
			if (item == null) {
				continue;
			}
			Map<String, Object> v = Rows.with(item, "favoritesId", f.get("id"));
			if (type == 3) {
				Map<String, Object> board = Rows.find(req.store(), "plate", "id", item.get("plateId"));
				v.putAll(Json.obj("zoneId", item.get("plateId"), "zoneName", board == null ? null : board.get("name"),
						"zoneType", board == null ? null : board.get("type")));
			} else if (type == 2) {
				v = Rows.with(DoctorEndpoints.bean(req.store(), item), "favoritesId", f.get("id"));
			}
			out.add(v);
		}
		return Answer.ok(out);
	}

	/** Removes the user's favourites of kind whose favourite id (or item id) is in ids ("[1,2]"). */
	Answer unfavor(Request req, String kind) {
		int type = java.util.Arrays.asList(KINDS).indexOf(kind);
		List<Object> ids = Rows.array(req.param("ids"));
		List<Map<String, Object>> gone = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : Rows.favorites(req.store(), Rows.caller(req), type)) {
			for (Object id : ids) {
				if (Rows.eq(f.get("id"), id) || Rows.eq(f.get("targetId"), id)) {
					gone.add(f);
				}
			}
		}
		req.store().table("favorite").removeAll(gone);
		// The app reads the doctors' and cures' removal as done on result 0 (DoctorRemoveCallback, ForumRemoveCallback), the news' on 1.
		return Answer.ok(Json.obj("result", kind.equals("doctors") || kind.equals("cures") ? 0 : 1));
	}
}
