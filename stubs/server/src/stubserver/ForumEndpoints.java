package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stands in for the forum service service.example:8080/forum; phone.http.ForumHttpClient):
 * boards, topics and replies the app posts, supports, favourites, and the cures, drugs and doctors of a
 * zone board. Boards and cures are seeded (nothing in the app posts them); a zone's drugs are those of
 * its disease (MainEndpoints' drugs), its doctors those of its department (DoctorEndpoints' doctors).
 * Every answer is {"data": ...} plus the numbers the app reads. Also the mall board's shop sign-in
 * (api.health-service.example /1/shop/login, forum.lastest.ui.ShopLoginWorker) and the shop's home page.
 */
final class ForumEndpoints implements Endpoints {

	static final String F = "/forum";

	@Override
	public void register(StubServer s) {
		s.route("*", F + "/plate/list", this::plates);
		s.route("*", F + "/plate/info", this::plateInfo);
		s.route("*", F + "/post/list", this::topics);
		s.route("*", F + "/post/search", this::topics);
		s.route("*", F + "/post/send", this::post);
		s.route("*", F + "/reply/list", this::replies);
		s.route("*", F + "/reply/send", this::reply);
		s.route("*", F + "/support", this::support);
		s.route("*", F + "/favorite/add", this::favor);
		s.route("*", F + "/favorite/status", this::favorStatus);
		s.route("*", F + "/favorite/list", this::favorites);
		s.route("*", F + "/favorite/cancel", this::unfavor);
		s.route("*", F + "/cure/list", this::cures);
		s.route("*", F + "/cure/search", this::cures);
		s.route("*", F + "/cure/detail", this::cure);
		s.route("*", F + "/cure/comments", this::comments);
		s.route("*", F + "/cure/appraise", this::appraise);
		s.route("*", F + "/drug/list", this::drugs);
		s.route("*", F + "/drug/search", this::drugs);
		s.route("*", F + "/doctor/list", this::doctors);
		s.route("*", F + "/doctor/search", this::doctors);
		s.route("GET", "/1/shop/login", this::shopLogin);
		s.route("GET", "/1/shop/index", this::shopIndex);
		Store st = s.store();
		long now = System.currentTimeMillis();
		Rows.seed(st, "plate", new Object[] {"id", 12L, "name", "感冒", "type", 1, "diseaseId", 1L, "deptId", 301L},
				new Object[] {"id", 7L, "name", "高血压", "type", 1, "diseaseId", 2L, "deptId", 302L},
				new Object[] {"id", 30L, "name", "胃炎", "type", 1, "diseaseId", 3L, "deptId", 303L},
				new Object[] {"id", 34L, "name", "偏方", "type", 1, "diseaseId", 4L, "deptId", 301L},
				new Object[] {"id", 35L, "name", "健康话题", "type", 35}, new Object[] {"id", 33L, "name", "健康商城", "type", 33});
		for (Map<String, Object> p : st.table("plate")) {
			p.putAll(Json.obj("group", "health_community", "imageUrl", null, "visitorNum", 0));
		}
		Rows.seed(st, "cure", new Object[] {"id", 501L, "plateId", 34L, "name", "姜糖水", "content", "生姜切片加红糖煮水，趁热饮用，适合风寒感冒初起。"},
				new Object[] {"id", 502L, "plateId", 34L, "name", "葱白豆豉汤", "content", "葱白与淡豆豉煎汤，微微出汗即止。"},
				new Object[] {"id", 503L, "plateId", 12L, "name", "多休息多饮水", "content", "感冒期间保证睡眠，多饮温水。"});
		for (Map<String, Object> c : st.table("cure")) {
			c.putAll(Json.obj("imageUrl", null, "publishTime", String.valueOf(now), "praiseCount", 0, "visitCount", 0, "replyCount", 0,
					"images", new ArrayList<Object>()));
		}
	}

	private static Answer data(Object data, Object... more) {
		Map<String, Object> out = Json.obj("data", data);
		out.putAll(Json.obj(more));
		return Answer.ok(out);
	}

	private static List<Object> images(Request req) {
		List<Object> out = new ArrayList<Object>();
		for (int i = 1; i <= 4; i++) {
			if (req.files.get("image" + i) != null) {
				out.add(Json.obj("imgPath", Rows.keepFile(req, req.files.get("image" + i))));
			}
		}
		return out;
	}

	private static int count(Store st, String table, String key, Object value) {
		return Rows.where(st, table, key, value).size();
	}

	/** The boards with their counts; a user's saved userCommunityPlate ("12/7/30/") orders them. */
	Answer plates(Request req) {
		Store st = req.store();
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> p : Rows.where(st, "plate", "group", req.param("group", "health_community"))) {
			out.add(Rows.with(p, "hotThreadNum", count(st, "topic", "plateId", p.get("id")), "replyNum", count(st, "reply", "plateId", p.get("id"))));
		}
		Long user = Rows.caller(req);
		Object order = user == null ? null : DailyHealthEndpoints.settings(st, user).get("userCommunityPlate");
		if (order != null) {
			List<String> ids = Arrays.asList(String.valueOf(order).split("/"));
			out.sort(Comparator.comparingInt(p -> {
				int i = ids.indexOf(String.valueOf(((Map<?, ?>) p).get("id")));
				return i < 0 ? Integer.MAX_VALUE : i;
			}));
		}
		return data(out);
	}

	Answer plateInfo(Request req) {
		Map<String, Object> p = Rows.find(req.store(), "plate", "id", req.param("plateId"));
		if (p == null) {
			return Rows.notFound("board");
		}
		p.put("visitorNum", ((Number) p.get("visitorNum")).intValue() + 1);
		return data(p);
	}

	/** The board's topics (search: holding keyword), by tab: 1 newest, 2 essence, 3 newest reply, 4 hot; 1-based pages. */
	Answer topics(Request req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		String keyword = req.param("keyword");
		for (Map<String, Object> t : Rows.newestFirst(Rows.where(req.store(), "topic", "plateId", req.param("plateId")))) {
			if ((Rows.has(t.get("title"), keyword) || Rows.has(t.get("content"), keyword))
					&& (Rows.num(req, "tab") != 2 || Rows.eq(t.get("essenceFlag"), 1))) {
				rows.add(Rows.with(t, "commentCount", count(req.store(), "reply", "topicId", t.get("id"))));
			}
		}
		if (Rows.num(req, "tab") == 3) {
			rows.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("lastReplyTime")), Long.parseLong((String) a.get("lastReplyTime"))));
		} else if (Rows.num(req, "tab") == 4) {
			rows.sort((a, b) -> Integer.compare(hot(b), hot(a)));
		}
		return data(Rows.page(rows, Math.max(1, Rows.num(req, "page")), Rows.num(req, "pageSize"), 1));
	}

	private static int hot(Map<String, Object> t) {
		return ((Number) t.get("visitCount")).intValue() + ((Number) t.get("commentCount")).intValue() + ((Number) t.get("supportCount")).intValue();
	}

	Answer post(Request req) {
		Map<String, Object> u = req.user();
		Map<String, Object> p = Rows.find(req.store(), "plate", "id", req.param("plateId"));
		if (u == null || p == null || req.param("title", "").isEmpty() || req.param("content", "").isEmpty()) {
			return u == null ? Rows.noUser() : Answer.error(400, 400, "board, title and content needed");
		}
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		Map<String, Object> t = Json.obj("id", req.store().nextId(), "plateId", p.get("id"), "plateName", p.get("name"), "uid", u.get("id"),
				"title", req.param("title"), "content", req.param("content"), "authorName", u.get("nickname"), "avatarUrl", u.get("headPortrait"),
				"publishTime", now, "lastReplyTime", now, "visitCount", 0, "commentCount", 0, "supportCount", 0, "onlyAuthorMode", 1,
				"imageType", 0, "status", 0, "essenceFlag", 0, "recommendFlag", 0, "images", images(req));
		req.store().table("topic").add(t);
		return data(t);
	}

	/** The topic's replies (mode other than 0: only its author's), 1-based pages, with count = all its replies. */
	Answer replies(Request req) {
		Map<String, Object> t = Rows.find(req.store(), "topic", "id", req.param("topicId"));
		if (t == null) {
			return Rows.notFound("topic");
		}
		t.put("visitCount", ((Number) t.get("visitCount")).intValue() + 1);
		List<Map<String, Object>> all = Rows.where(req.store(), "reply", "topicId", t.get("id"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : all) {
			if (Rows.num(req, "mode") == 0 || Rows.eq(r.get("uid"), t.get("uid"))) {
				rows.add(r);
			}
		}
		return data(Rows.page(rows, Math.max(1, Rows.num(req, "page")), Rows.num(req, "pageSize"), 1), "count", all.size());
	}

	/** mode 1: toFloor is the topic id; mode 2: toFloor is the floor of the reply answered (floors are unique). A reply
	 * carries replyMode 2, the mode the app (ForumReply.getReplyMode) uses to answer it. */
	Answer reply(Request req) {
		Map<String, Object> u = req.user();
		if (u == null || req.param("content", "").isEmpty()) {
			return u == null ? Rows.noUser() : Answer.error(400, 400, "content needed");
		}
		Map<String, Object> answered = Rows.num(req, "mode") == 2 ? Rows.find(req.store(), "reply", "floor", req.param("toFloor")) : null;
		Map<String, Object> t = Rows.find(req.store(), "topic", "id", answered != null ? answered.get("topicId") : req.param("toFloor"));
		if (t == null) {
			return Rows.notFound("topic");
		}
		long id = req.store().nextId();
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		Map<String, Object> r = Json.obj("replyId", id, "topicId", t.get("id"), "plateId", t.get("plateId"), "floor", id,
				"replyMode", 2, "uid", u.get("id"), "authorName", u.get("nickname"), "avatarUrl", u.get("headPortrait"),
				"content", req.param("content"), "publishTime", now, "supportCount", 0, "replyFloor", answered == null ? 0 : answered.get("floor"),
				"replyAuthor", answered == null ? null : req.param("toUserName", (String) answered.get("authorName")), "imageStatus", 0,
				"images", images(req));
		req.store().table("reply").add(r);
		t.put("lastReplyTime", now);
		return data(r);
	}

	/** Supports a topic (type 1) or reply (type 2) once per user. */
	Answer support(Request req) {
		Long user = Rows.caller(req);
		boolean topic = Rows.num(req, "type") != 2;
		Map<String, Object> target = topic ? Rows.find(req.store(), "topic", "id", req.param("topicId"))
				: Rows.find(req.store(), "reply", "replyId", req.param("replyId"));
		if (user == null || target == null) {
			return user == null ? Rows.noUser() : Rows.notFound("post");
		}
		String key = (topic ? "t" : "r") + (topic ? target.get("id") : target.get("replyId"));
		synchronized (req.store()) {
			if (Rows.find(req.store(), "support", "key", user + "/" + key) != null) {
				return Answer.error(400, 400, "supported already");
			}
			req.store().table("support").add(Json.obj("key", user + "/" + key));
			target.put("supportCount", ((Number) target.get("supportCount")).intValue() + 1);
		}
		return data(Json.obj("supportCount", target.get("supportCount")));
	}

	Answer favor(Request req) {
		Long user = Rows.caller(req);
		int type = (int) Rows.num(req, "type");
		if (user == null) {
			return Rows.noUser();
		}
		if (Rows.find(req.store(), type == 3 ? "cure" : "topic", "id", req.param("targetId")) == null) {
			return Rows.notFound("target");
		}
		if (!Rows.favor(req, user, type, Rows.num(req, "targetId"), "title", req.param("title"))) {
			return Answer.error(400, 400, "favourite already");
		}
		return Answer.ok(Json.obj("id", Rows.favorite(req.store(), user, type, Rows.num(req, "targetId")).get("id")));
	}

	/** count: the user's favourites of the target; state 0 favourite, 1 not. */
	Answer favorStatus(Request req) {
		Map<String, Object> f = Rows.favorite(req.store(), Rows.caller(req), (int) Rows.num(req, "type"), req.param("targetId"));
		return Answer.ok(Json.obj("count", f == null ? 0 : 1, "state", f == null ? 1 : 0));
	}

	/** The topics the user favourited (MedicineBean; id = favourite id). */
	Answer favorites(Request req) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> f : Rows.favorites(req.store(), Rows.caller(req), 1)) {
			Map<String, Object> t = Rows.find(req.store(), "topic", "id", f.get("targetId"));
			if (t != null) {
				out.add(Json.obj("id", f.get("id"), "topicId", t.get("id"), "forumId", t.get("plateId"), "forumName", t.get("plateName"),
						"title", t.get("title"), "content", t.get("content"), "authorId", t.get("uid"), "authorName", t.get("authorName"),
						"authorAvatar", t.get("avatarUrl"), "createTime", t.get("publishTime"), "lastReplyTime", t.get("lastReplyTime"),
						"replyCount", count(req.store(), "reply", "topicId", t.get("id")), "viewCount", t.get("visitCount"), "images", t.get("images")));
			}
		}
		return data(out);
	}

	Answer unfavor(Request req) {
		Map<String, Object> f = Rows.find(req.store(), "favorite", "id", req.param("id"));
		if (f == null || !Rows.eq(f.get("userId"), Rows.caller(req))) {
			return Rows.notFound("favourite");
		}
		req.store().table("favorite").remove(f);
		return Rows.done();
	}

	/** The board's cures (search: holding keyword), 0-based pages. */
	Answer cures(Request req) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : Rows.where(req.store(), "cure", "plateId", req.param("plateId"))) {
			if (Rows.has(c.get("name"), req.param("keyword")) || Rows.has(c.get("content"), req.param("keyword", "-"))) {
				out.add(c);
			}
		}
		return data(Rows.page(out, Rows.num(req, "page"), Rows.num(req, "pageSize"), 0));
	}

	Answer cure(Request req) {
		Map<String, Object> c = Rows.find(req.store(), "cure", "id", req.param("cureId"));
		if (c == null) {
			return Rows.notFound("cure");
		}
		c.put("visitCount", ((Number) c.get("visitCount")).intValue() + 1);
		return data(c);
	}

	Answer comments(Request req) {
		return data(Rows.page(Rows.newestFirst(Rows.where(req.store(), "cure_comment", "cureId", Rows.num(req, "cureId"))),
				Rows.num(req, "page"), Rows.num(req, "pageSize"), 0));
	}

	/** Keeps an appraisal of a cure (help 1 = useful: counts as praise). */
	Answer appraise(Request req) {
		Map<String, Object> u = req.store().userById(Rows.caller(req));
		Map<String, Object> c = Rows.find(req.store(), "cure", "id", req.param("cureId"));
		if (u == null || c == null) {
			return u == null ? Rows.noUser() : Rows.notFound("cure");
		}
		List<Object> urls = new ArrayList<Object>();
		for (Object i : images(req)) {
			urls.add(((Map<?, ?>) i).get("imgPath"));
		}
		long id = req.store().nextId();
		req.store().table("cure_comment").add(Json.obj("id", id, "cureId", c.get("id"), "userName", u.get("nickname"),
				"headUrl", u.get("headPortrait"), "content", req.param("content"), "help", Rows.num(req, "help"),
				"time", String.valueOf(System.currentTimeMillis()), "imageUrls", urls));
		c.put("replyCount", ((Number) c.get("replyCount")).intValue() + 1);
		if (Rows.num(req, "help") == 1) {
			c.put("praiseCount", ((Number) c.get("praiseCount")).intValue() + 1);
		}
		return Answer.ok(Json.obj("id", id));
	}

	/** The drugs for the board's disease (search: holding keyword), 0-based pages. */
	Answer drugs(Request req) {
		Map<String, Object> p = Rows.find(req.store(), "plate", "id", req.param("plateId"));
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> d : req.store().table("drug")) {
			if (p != null && Arrays.asList(String.valueOf(d.get("diseases")).split(",")).contains(String.valueOf(p.get("diseaseId")))
					&& Rows.has(d.get("name"), req.param("keyword"))) {
				out.add(MainEndpoints.drugBean(d));
			}
		}
		return data(Rows.page(out, Rows.num(req, "page"), Rows.num(req, "pageSize"), 0));
	}

	/** The doctors of the board's department (search: name or speciality holding keyword), 0-based pages. */
	Answer doctors(Request req) {
		Map<String, Object> p = Rows.find(req.store(), "plate", "id", req.param("plateId"));
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> d : Rows.where(req.store(), "doctor", "deptId", p == null ? "-" : p.get("deptId"))) {
			if (Rows.has(d.get("name"), req.param("keyword")) || Rows.has(d.get("speciality"), req.param("keyword", "-"))) {
				out.add(DoctorEndpoints.info(req.store(), d));
			}
		}
		return data(Rows.page(out, Rows.num(req, "page"), Rows.num(req, "pageSize"), 0));
	}

	/** The mall board's sign-in: a shop session cookie for the user and the page to open (url sent, else the shop's home). */
	Answer shopLogin(Request req) {
		Map<String, Object> u = req.user();
		if (u == null) {
			return Rows.noUser();
		}
		String cookie = "shop_session=" + Store.newKey();
		req.store().table("shop_session").add(Json.obj("cookie", cookie, "userId", u.get("id")));
		return Answer.ok(Json.obj("Cookie", cookie, "url", req.param("url", "http://api.health-service.example:80/1/shop/index")));
	}

	/** The shop's home: the goods MiscEndpoints seeds. */
	Answer shopIndex(Request req) {
		StringBuilder list = new StringBuilder("<ul>");
		for (Map<String, Object> g : req.store().table("shop_goods")) {
			list.append("<li>").append(g.get("name")).append(" ￥").append(g.get("retailPrice")).append("</li>");
		}
		return Rows.html("健康商城", list.append("</ul>").toString());
	}
}
