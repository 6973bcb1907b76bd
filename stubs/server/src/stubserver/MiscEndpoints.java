package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stands in for the news, drug shop, version and push side of api.health.example;
 * phone.http.NewsHttpClient, selldrug.SellDrugService2, http.VersionHttpService, core's
 * UpdateVersionService, the Umeng update stand-in, http.PushBindRequest): news categories and
 * articles and the shop's goods are seeded; releases (POST /1/versions, an operator's call with the
 * package as file part "package") and push bindings are kept. Also serves the files every group keeps
 * (GET /1/files?key=).
 */
final class MiscEndpoints implements Endpoints {

	@Override
	public void register(StubServer s) {
		s.route("GET", "/1/files", Rows::file);
		s.route("*", "/1/news/categories", this::categories);
		s.route("*", "/1/news", this::news);
		s.route("*", "/1/news/detail", this::newsPage);
		s.route("*", "/1/drugs/haoyaoshi", this::goods);
		s.route("*", "/1/drugs/haoyaoshi/page", this::shopPageUrl);
		s.route("*", "/1/drugs/haoyaoshi/view", this::shopPage);
		s.route("*", "/1/drugs/haoyaoshi/order/user", this::shopOrders);
		s.route("*", "/1/versions/latest", this::latest);
		s.route("POST", "/1/versions", this::release);
		s.route("POST", "/1/push/bind", this::bind);
		Store st = s.store();
		Rows.seed(st, "news_category", new Object[] {"code", "c1", "name", "养生"}, new Object[] {"code", "c2", "name", "饮食"},
				new Object[] {"code", "c3", "name", "运动"}, new Object[] {"code", "c4", "name", "母婴"}, new Object[] {"code", "c5", "name", "慢病"});
		String[][] news = {{"c1", "冬季养生从睡眠开始", "早睡晚起，必待日光。"}, {"c1", "每天喝多少水合适", "成人每天约1500至1700毫升。"},
				{"c2", "早餐怎么吃更健康", "谷物、蛋白质和蔬果搭配。"}, {"c3", "快走的好处", "每天快走30分钟有益心肺。"},
				{"c4", "新生儿护理要点", "注意保暖与脐带护理。"}, {"c5", "高血压患者的饮食", "少盐少油，多吃蔬菜。"}};
		long t = System.currentTimeMillis() - news.length * 3600000L;
		for (String[] n : news) {
			t += 3600000L;
			Rows.seed(st, "news", new Object[] {"id", st.nextId(), "category", n[0], "title", n[1], "content", n[2], "imageUrl", null,
					"publishTime", String.valueOf(t), "isAdvertisement", 0});
		}
		Rows.seed(st, "shop_goods", new Object[] {"drugId", 101L, "groupId", 1101L, "id", 1201L, "goodId", 1301L, "name", "阿莫西林胶囊 0.25g*24粒",
				"image", null, "companyName", "华北制药", "retailPrice", 15.8, "specifications", "0.25g*24粒"},
				new Object[] {"drugId", 201L, "groupId", 1102L, "id", 1202L, "goodId", 1302L, "name", "芬必得 布洛芬缓释胶囊 0.3g*20粒",
						"image", null, "companyName", "中美天津史克", "retailPrice", 22.5, "specifications", "0.3g*20粒"});
		Rows.seed(st, "version", new Object[] {"versionCode", 1L, "versionName", "1.0", "updateLog", "", "url", null, "forced", false, "channel", null});
	}

	/** The categories (the app shows the first five). */
	Answer categories(Request req) {
		return Answer.ok(req.store().table("news_category"));
	}

	/** The category's articles, newest first: type 0 the latest page, 1 those newer than id, 2 those older than id. */
	Answer news(Request req) {
		long id = Rows.num(req, "id");
		int type = (int) Rows.num(req, "type");
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> n : Rows.newestFirst(Rows.where(req.store(), "news", "category", req.param("category")))) {
			long nid = (Long) n.get("id");
			if (type == 0 || (type == 1 && nid > id) || (type == 2 && nid < id)) {
				out.add(Json.obj("id", nid, "title", n.get("title"), "imageUrl", n.get("imageUrl"), "publishTime", n.get("publishTime"),
						"isAdvertisement", n.get("isAdvertisement")));
			}
		}
		return Answer.ok(Rows.page(out, 0, 10, 0));
	}

	Answer newsPage(Request req) {
		Map<String, Object> n = Rows.find(req.store(), "news", "id", req.param("id"));
		return n == null ? Rows.notFound("news") : Rows.html((String) n.get("title"), "<p>" + n.get("content") + "</p>");
	}

	Answer goods(Request req) {
		return Answer.ok(Rows.where(req.store(), "shop_goods", "drugId", req.param("id")));
	}

	/** The URL of the shop page for the goods group (mealId) or order (oid), as plain text. */
	Answer shopPageUrl(Request req) {
		String url = "http://api.health.example:80/1/drugs/haoyaoshi/view?entrance=" + req.param("entrance", "goodsdetails")
				+ (req.param("mealId") != null ? "&mealId=" + req.param("mealId") : "") + (req.param("oid") != null ? "&oid=" + req.param("oid") : "");
		return Answer.text(200, url);
	}

	Answer shopPage(Request req) {
		if ("orderDetail".equals(req.param("entrance"))) {
			Map<String, Object> o = Rows.find(req.store(), "shop_order", "orderSn", req.param("oid"));
			return o == null ? Rows.notFound("order") : Rows.html("订单 " + o.get("orderSn"), "<p>" + o.get("orderAmount") + "</p>");
		}
		Map<String, Object> g = Rows.find(req.store(), "shop_goods", "groupId", req.param("mealId"));
		return g == null ? Rows.notFound("goods") : Rows.html((String) g.get("name"), "<p>" + g.get("companyName") + " ￥" + g.get("retailPrice") + "</p>");
	}

	/** The user's shop orders added between startTime and endTime (yyyy-MM-dd). Orders are made in the shop's pages, none here. */
	Answer shopOrders(Request req) {
		String from = req.param("startTime", "0000-00-00");
		String to = req.param("endTime", "9999-99-99");
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> o : Rows.where(req.store(), "shop_order", "userId", Rows.caller(req))) {
			String day = String.valueOf(o.get("addTimeStr"));
			if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
				out.add(o);
			}
		}
		return Answer.ok(Json.obj("dataList", Rows.page(out, Math.max(1, Rows.num(req, "pageNo")), Rows.num(req, "pageSize"), 1)));
	}

	/** The newest release of the channel (or of all channels). */
	Answer latest(Request req) {
		Map<String, Object> best = null;
		for (Map<String, Object> v : req.store().table("version")) {
			if ((v.get("channel") == null || Rows.eq(v.get("channel"), req.param("channel")))
					&& (best == null || (Long) v.get("versionCode") >= (Long) best.get("versionCode"))) {
				best = v;
			}
		}
		return Answer.ok(best);
	}

	/** Keeps a release: versionCode, versionName, updateLog, forced, channel, and the package file. */
	Answer release(Request req) {
		if (Rows.num(req, "versionCode") <= 0 || req.param("versionName") == null) {
			return Answer.error(400, 400, "versionCode and versionName needed");
		}
		byte[] apk = req.files.get("package");
		Map<String, Object> v = Json.obj("versionCode", Rows.num(req, "versionCode"), "versionName", req.param("versionName"),
				"updateLog", req.param("updateLog", ""), "url", apk == null ? null : Rows.keepFile(req, apk),
				"forced", Boolean.parseBoolean(req.param("forced")), "channel", req.param("channel"));
		req.store().table("version").add(v);
		return Answer.ok(v);
	}

	Answer bind(Request req) {
		if (req.param("channel_id") == null) {
			return Answer.error(400, 400, "channel_id needed");
		}
		Map<String, Object> b = Rows.record(req, "id", "user_id", "channel_id", "network_id", "device_type");
		b.put("bindTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		req.store().table("push_binding").removeIf(o -> Rows.eq(o.get("user_id"), req.param("user_id")));
		req.store().table("push_binding").add(b);
		return Rows.done();
	}
}
