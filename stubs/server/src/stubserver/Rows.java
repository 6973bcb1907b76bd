package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stands in for the app's backend hosts): helpers the endpoint groups share:
 * numbers and the caller from params, records made of params, filters, pages, kept files and the
 * favourites every part reads (type 1 topic, 2 doctor, 3 cure, 4 news, 5 drug).
 */
final class Rows {

	static final String FILE_URL = "http://api.health.example:80/1/files?key=";

	private Rows() {
	}

	static long num(Request req, String name) {
		try {
			return Long.parseLong(req.param(name, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double dec(Request req, String name) {
		try {
			return Double.parseDouble(req.param(name, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The user of the access token, else the userId param; null when neither. */
	static Long caller(Request req) {
		Map<String, Object> user = req.user();
		if (user != null) {
			return (Long) user.get("id");
		}
		long id = num(req, "userId");
		return id > 0 ? id : null;
	}

	static Answer noUser() {
		return Answer.error(401, 10005, "no user token");
	}

	static Answer notFound(String what) {
		return Answer.error(404, 404, "no such " + what);
	}

	static Answer done() {
		return Answer.ok(Json.obj("result", "success"));
	}

	static boolean eq(Object a, Object b) {
		return String.valueOf(a).equals(String.valueOf(b));
	}

	static boolean has(Object text, String keyword) {
		return keyword == null || keyword.isEmpty() || (text != null && String.valueOf(text).contains(keyword));
	}

	/** A new record with a new id (under idKey) and the named params as given (absent ones left out). */
	static Map<String, Object> record(Request req, String idKey, String... names) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put(idKey, req.store().nextId());
		copy(req, r, names);
		return r;
	}

	/** Copies the named params that were sent into r (a number when the text is one). */
	static Map<String, Object> copy(Request req, Map<String, Object> r, String... names) {
		for (String n : names) {
			String v = req.param(n);
			if (v != null) {
				r.put(n, value(v));
			}
		}
		return r;
	}

	static Object value(String v) {
		if (v.matches("-?(0|[1-9]\\d{0,17})")) {
			return Long.valueOf(v);
		}
		if (v.matches("-?\\d+\\.\\d+")) {
			return Double.valueOf(v);
		}
		return v;
	}

	/** A time sent as ms, "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; 0 when absent or unreadable. */
	static long millis(String text) {
		if (text == null || text.isEmpty()) {
			return 0;
		}
		try {
			return text.matches("\\d+") ? Long.parseLong(text)
					: new java.text.SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	/** The first row of table whose key equals value, or null. */
	static Map<String, Object> find(Store store, String table, String key, Object value) {
		for (Map<String, Object> r : store.table(table)) {
			if (eq(r.get(key), value)) {
				return r;
			}
		}
		return null;
	}

	/** The rows of table whose key equals value (all of them when value is null). */
	static List<Map<String, Object>> where(Store store, String table, String key, Object value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : store.table(table)) {
			if (value == null || eq(r.get(key), value)) {
				out.add(r);
			}
		}
		return out;
	}

	static <T> List<T> newestFirst(List<T> rows) {
		List<T> out = new ArrayList<T>(rows);
		Collections.reverse(out);
		return out;
	}

	/** Page page (first = first) of size rows. */
	static <T> List<Object> page(List<T> rows, long page, long size, int first) {
		size = size <= 0 ? 10 : size;
		int from = (int) Math.min(rows.size(), Math.max(0, page - first) * size);
		return new ArrayList<Object>(rows.subList(from, (int) Math.min(rows.size(), from + size)));
	}

	/** {currentPage, totalPage, totalRow, data} of the page param (1-based) and pageSize. */
	static Map<String, Object> pageOf(Request req, List<?> rows) {
		long page = Math.max(1, num(req, "page"));
		long size = num(req, "pageSize") <= 0 ? 10 : num(req, "pageSize");
		return Json.obj("currentPage", page, "totalPage", (rows.size() + size - 1) / size, "totalRow", rows.size(),
				"data", page(rows, page, size, 1));
	}

	/** Adds the rows (key, value pairs each) to table; seeds reference data at server start. */
	static void seed(Store store, String table, Object[]... rows) {
		for (Object[] row : rows) {
			store.table(table).add(Json.obj(row));
		}
	}

	@SuppressWarnings("unchecked")
	static List<Object> array(String json) {
		try {
			Object v = json == null ? null : Json.parse(json);
			return v instanceof List ? (List<Object>) v : new ArrayList<Object>();
		} catch (IllegalArgumentException e) {
			return new ArrayList<Object>();
		}
	}

	/** A plain HTML page (title, body HTML) for the pages the app opens in its web viewer. */
	static Answer html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>";
		return new Answer(200, "text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** Keeps the bytes; answers the URL that serves them (GET /1/files?key=). */
	static String keepFile(Request req, byte[] bytes) {
		return keepFile(req, bytes, "file", FILE_URL);
	}

	/** Keeps the bytes in table; answers url (which serves that table) with their key. */
	static String keepFile(Request req, byte[] bytes, String table, String url) {
		String key = Store.newKey();
		req.store().table(table).add(Json.obj("key", key, "bytes", bytes));
		return url + key;
	}

	static Answer file(Request req) {
		return file(req, "file", notFound("file"));
	}

	/** The bytes kept in table under the key param, else missing. */
	static Answer file(Request req, String table, Answer missing) {
		Map<String, Object> f = find(req.store(), table, "key", req.param("key", ""));
		return f == null ? missing : new Answer(200, "application/octet-stream", (byte[]) f.get("bytes"));
	}

	/** Keeps a favourite of user (type, target); false when it was one already. */
	static boolean favor(Request req, Long user, int type, Object target, Object... extra) {
		synchronized (req.store()) {
			if (favorite(req.store(), user, type, target) != null) {
				return false;
			}
			Map<String, Object> f = Json.obj("id", req.store().nextId(), "userId", user, "type", type, "targetId", target,
					"createTime", System.currentTimeMillis());
			f.putAll(Json.obj(extra));
			req.store().table("favorite").add(f);
			return true;
		}
	}

	static Map<String, Object> favorite(Store store, Long user, int type, Object target) {
		for (Map<String, Object> f : favorites(store, user, type)) {
			if (eq(f.get("targetId"), target)) {
				return f;
			}
		}
		return null;
	}

	/** The user's favourites of type, newest first. */
	static List<Map<String, Object>> favorites(Store store, Long user, int type) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : store.table("favorite")) {
			if (user != null && eq(f.get("userId"), user) && eq(f.get("type"), type)) {
				out.add(0, f);
			}
		}
		return out;
	}

	/** A copy of row with the pairs added. */
	static Map<String, Object> with(Map<String, Object> row, Object... keyValues) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(row);
		v.putAll(Json.obj(keyValues));
		return v;
	}
}
