package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Rows.caller;
import static stubserver.Rows.num;

/**
 * Stand-in server (stands in for the consultation backend api.consult.example, which also carries
 * the consultation IM): consultations a patient submits (text, member, section, up to three
 * pictures), the inbox, the finished list, the messages of a consultation (sent by the patient or
 * by a doctor: the first one who writes into a consultation takes it), pictures and voice files,
 * read marks, bulletins (messages to all users), and the archives of consultations. Callers:
 * com.jalroza.consultantionsdk (ConsultationManager, ConsultationChat, ImApi) and
 * phone.http.CaseFileApi. Also the Hisun IM server (/1/im, called by the Hisun Device stand-in
 * under stubs/hisun): instant messages between IM accounts, kept until their receiver fetches them.
 */
final class ConsultEndpoints implements Endpoints {

	static final String BASE = "/1/consult";
	static final String FILE_URL = "http://api.consult.example:80/1/consult/file?key=";

	@Override
	public void register(StubServer s) {
		s.route("POST", BASE + "/create", this::create);
		s.route("GET", BASE + "/list", this::list);
		s.route("GET", BASE + "/detail", this::detail);
		s.route("GET", BASE + "/finished", this::finished);
		s.route("GET", BASE + "/search", this::search);
		s.route("POST", BASE + "/delete", this::delete);
		s.route("POST", BASE + "/status", this::status);
		s.route("*", BASE + "/report", this::report);
		s.route("POST", BASE + "/message", this::message);
		s.route("GET", BASE + "/messages", this::messages);
		s.route("POST", BASE + "/read", this::read);
		s.route("GET", BASE + "/file", this::file);
		s.route("POST", BASE + "/transfer", this::transfer);
		s.route("POST", BASE + "/bulletin", this::postBulletin);
		s.route("GET", BASE + "/bulletins", this::bulletins);
		s.route("*", "/1/casefile/archive", this::archive);
		s.route("POST", BASE + "/replyAuth", this::replyAuth);
		s.route("GET", "/1/casefile/list", this::caseFiles);
		s.route("GET", BASE + "/groups", this::groups);
		s.route("POST", "/1/im/send", this::imSend);
		s.route("GET", "/1/im/receive", this::imReceive);
	}

	private static Map<String, Object> consult(Request req, long id) {
		return Rows.find(req.store(), "consult", "id", id);
	}

	private static String keepFile(Request req, byte[] bytes) {
		return Rows.keepFile(req, bytes, "consult_file", FILE_URL);
	}

	Answer create(Request req) {
		Long user = caller(req);
		if (user == null) {
			return Answer.error(401, 10005, "no user");
		}
		String content = req.param("content");
		if (content == null || content.trim().isEmpty()) {
			return Answer.error(400, 20001, "content needed");
		}
		List<String> images = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			byte[] bytes = req.files.get("image" + i);
			if (bytes != null) {
				images.add(keepFile(req, bytes));
			}
		}
		long now = System.currentTimeMillis();
		synchronized (req.store()) {
			long id = req.store().nextId();
			Map<String, Object> c = Json.obj("id", id, "userId", user, "memberId", num(req, "memberId"),
					"status", 0, "description", content, "image", images.isEmpty() ? null : String.join(",", images),
					"sectionId", num(req, "sectionId"), "sectionName", req.param("sectionName"),
					"authorization", (int) num(req, "isLogin"), "createTime", now, "submitTime", now,
					"recentMessageTime", now, "doctorId", 0L, "doctorName", null, "doctorHeadPortrait", null);
			req.store().table("consult").add(c);
			return Answer.ok(Json.obj("id", id));
		}
	}

	/** A consultation as the app reads it, with the unread count and last message for user. */
	private static Map<String, Object> view(Request req, Map<String, Object> c, Long user) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(c);
		int unread = 0;
		for (Map<String, Object> m : req.store().table("consult_message")) {
			if (m.get("consultantionId").equals(c.get("id"))) {
				if (!m.get("senderId").equals(user) && ((Integer) m.get("isRead")) == 0) {
					unread++;
				}
				v.put("recentMessage", m.get("content"));
				v.put("recentMessageTime", m.get("sendTime"));
			}
		}
		v.put("unReadNum", unread);
		return v;
	}

	/** The user's consultations (own, or taken as doctor) that are not deleted, latest message first (the inbox merges by it). */
	Answer list(Request req) {
		Long user = caller(req);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> all = req.store().table("consult");
		synchronized (req.store()) {
			for (int i = all.size() - 1; i >= 0; i--) {
				Map<String, Object> c = all.get(i);
				if (((Integer) c.get("status")) != 2 && (c.get("userId").equals(user) || c.get("doctorId").equals(user))) {
					out.add(view(req, c, user));
				}
			}
		}
		out.sort((a, b) -> Long.compare(((Number) b.get("recentMessageTime")).longValue(), ((Number) a.get("recentMessageTime")).longValue()));
		return Answer.ok(out);
	}

	Answer detail(Request req) {
		Map<String, Object> c = consult(req, num(req, "id"));
		return c == null ? Answer.error(404, 20002, "no such consultation") : Answer.ok(view(req, c, caller(req)));
	}

	/** The user's consultations not deleted whose text holds keyword, newest first. */
	Answer search(Request req) {
		Long user = caller(req);
		String keyword = req.param("keyword", "");
		List<Object> out = new ArrayList<Object>();
		List<Map<String, Object>> all = req.store().table("consult");
		for (int i = all.size() - 1; i >= 0; i--) {
			Map<String, Object> c = all.get(i);
			if (((Integer) c.get("status")) != 2 && c.get("userId").equals(user)
					&& String.valueOf(c.get("description")).contains(keyword)) {
				out.add(view(req, c, user));
			}
		}
		return Answer.ok(out);
	}

	/** One page (1-based) of the user's finished consultations holding keyword. */
	Answer finished(Request req) {
		Long user = caller(req);
		String keyword = req.param("keyword", "");
		int page = Math.max(1, (int) num(req, "page"));
		int size = Math.max(1, (int) num(req, "size"));
		List<Object> matching = new ArrayList<Object>();
		for (Map<String, Object> c : req.store().table("consult")) {
			if (((Integer) c.get("status")) == 1 && c.get("userId").equals(user)
					&& String.valueOf(c.get("description")).contains(keyword)) {
				matching.add(view(req, c, user));
			}
		}
		int total = (matching.size() + size - 1) / size;
		return Answer.ok(Json.obj("currentPage", page, "totalPage", total, "data", Rows.page(matching, page, size, 1)));
	}

	private Answer setStatus(Request req, int status) {
		Map<String, Object> c = consult(req, num(req, "id"));
		Long user = caller(req);
		if (c == null) {
			return Answer.error(404, 20002, "no such consultation");
		}
		if (!c.get("userId").equals(user) && !c.get("doctorId").equals(user)) {
			return Answer.error(403, 20003, "not your consultation");
		}
		c.put("status", status);
		return Answer.ok(Json.obj("id", c.get("id"), "status", status));
	}

	Answer delete(Request req) {
		return setStatus(req, 2);
	}

	Answer status(Request req) {
		return setStatus(req, (int) num(req, "status"));
	}

	/** Keeps a bulletin (a message to all users: content, msgType); answers its messageId. */
	Answer postBulletin(Request req) {
		String content = req.param("content");
		if (content == null || content.isEmpty()) {
			return Answer.error(400, 20001, "content needed");
		}
		long id = req.store().nextId();
		req.store().table("consult_bulletin").add(Json.obj("messageId", id, "msgType", (int) Math.max(1, num(req, "msgType")),
				"content", content, "sendTime", System.currentTimeMillis()));
		return Answer.ok(Json.obj("messageId", id));
	}

	/** All bulletins, oldest first. */
	Answer bulletins(Request req) {
		return Answer.ok(new ArrayList<Object>(req.store().table("consult_bulletin")));
	}

	/** The patient agrees that the consultation changes hands (a referral the doctor proposed). */
	Answer transfer(Request req) {
		Map<String, Object> c = consult(req, num(req, "id"));
		Long user = caller(req);
		if (c == null || !c.get("userId").equals(user)) {
			return Answer.error(404, 20002, "no such consultation");
		}
		c.put("transferAgreed", 1);
		return Answer.ok(view(req, c, user));
	}

	/** The user reads the consultation now: the messages to him count as read. */
	Answer report(Request req) {
		Map<String, Object> c = consult(req, num(req, "id"));
		Long user = caller(req);
		if (c == null) {
			return Answer.error(404, 20002, "no such consultation");
		}
		for (Map<String, Object> m : req.store().table("consult_message")) {
			if (m.get("consultantionId").equals(c.get("id")) && !m.get("senderId").equals(user)) {
				m.put("isRead", 1);
			}
		}
		return Answer.ok(view(req, c, user));
	}

	/**
	 * Keeps a message of the caller in the consultation. One who is not the patient takes an open
	 * consultation nobody has taken yet (with doctorName, doctorHeadPortrait as given).
	 */
	Answer message(Request req) {
		Long user = caller(req);
		Map<String, Object> c = consult(req, num(req, "consultId"));
		if (user == null) {
			return Answer.error(401, 10005, "no user");
		}
		if (c == null || ((Integer) c.get("status")) != 0) {
			return Answer.error(404, 20002, "no open consultation");
		}
		boolean patient = c.get("userId").equals(user);
		synchronized (req.store()) {
			if (!patient && ((Long) c.get("doctorId")) == 0L) {
				c.put("doctorId", user);
				c.put("serviceDoctorId", user);
				c.put("doctorName", req.param("doctorName"));
				c.put("doctorHeadPortrait", req.param("doctorHeadPortrait"));
				c.put("doctorSubAccountName", "doctor" + user);
			} else if (!patient && !c.get("doctorId").equals(user)) {
				return Answer.error(403, 20003, "taken by another doctor");
			}
		}
		long messageId = num(req, "messageId");
		if (messageId == 0) {
			messageId = req.store().nextId();
		}
		byte[] file = req.files.get("file");
		Map<String, Object> m = Json.obj("messageId", messageId, "consultantionId", c.get("id"),
				"msgType", (int) num(req, "msgType"), "imState", 4, "isRead", 0, "content", req.param("content"),
				"fileUrl", file == null ? null : keepFile(req, file), "duration", (int) num(req, "duration"),
				"senderId", user, "senderName", patient ? null : c.get("doctorName"), "sendTime", System.currentTimeMillis());
		req.store().table("consult_message").add(m);
		return Answer.ok(m);
	}

	/** The messages of a consultation; to the caller, those of the other side are received (imState 3). */
	Answer messages(Request req) {
		long id = num(req, "consultId");
		Long user = caller(req);
		Map<String, Object> c = consult(req, id);
		if (c == null) {
			return Answer.error(404, 20002, "no such consultation");
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : req.store().table("consult_message")) {
			if (m.get("consultantionId").equals(id)) {
				Map<String, Object> v = new LinkedHashMap<String, Object>(m);
				if (m.get("senderId").equals(user)) {
					v.put("isRead", 1);
				} else {
					v.put("imState", 3);
				}
				out.add(v);
			}
		}
		return Answer.ok(out);
	}

	Answer read(Request req) {
		long messageId = num(req, "messageId");
		Map<String, Object> m = Rows.find(req.store(), "consult_message", "messageId", messageId);
		if (m == null) {
			return Answer.error(404, 20004, "no such message");
		}
		m.put("isRead", 1);
		return Answer.ok(Json.obj("messageId", messageId));
	}

	Answer file(Request req) {
		return Rows.file(req, "consult_file", Answer.error(404, 20005, "no such file"));
	}

	/**
	 * GET: the archive with id (CaseFileBean: question, relatedDrugs, consultDesc ...). POST: keeps
	 * one (the doctor's side writes them, or saves a consultation as it stands: consultId alone), answering its id.
	 */
	Answer archive(Request req) {
		if ("POST".equals(req.method)) {
			long id = req.store().nextId();
			Map<String, Object> a = Json.obj("id", id, "consultId", req.param("consultId"),
					"doctorUserId", num(req, "doctorUserId"), "patientId", num(req, "patientId"),
					"createTime", System.currentTimeMillis(), "question", req.param("question"),
					"relatedDrugs", req.param("relatedDrugs"), "consultDesc", req.param("consultDesc"));
			Map<String, Object> c = req.param("question") == null ? consult(req, num(req, "consultId")) : null;
			if (c != null) {
				// a consultation saved as it stands (the doctor's save button): its patient and question
				a.put("patientId", c.get("userId"));
				a.put("question", c.get("description"));
			}
			req.store().table("casefile").add(a);
			return Answer.ok(Json.obj("id", id));
		}
		Map<String, Object> a = Rows.find(req.store(), "casefile", "id", num(req, "id"));
		return a == null ? Answer.error(404, 20006, "no such archive") : Answer.ok(a);
	}

	/**
	 * The doctor (the caller) asks leave to reply to consultation id: 200 with the IM account he
	 * answers from when nobody else has taken it (type 1, a claim, takes it for him); 500 with
	 * 12303 when it is closed, 12301 when another doctor has it, 12302 without a doctor.
	 */
	Answer replyAuth(Request req) {
		Long user = caller(req);
		Map<String, Object> c = consult(req, num(req, "id"));
		if (user == null) {
			return Answer.error(500, 12302, "no doctor");
		}
		if (c == null) {
			return Answer.error(404, 20002, "no such consultation");
		}
		synchronized (req.store()) {
			if (((Integer) c.get("status")) != 0) {
				return Answer.error(500, 12303, "consultation closed");
			}
			long doctor = (Long) c.get("doctorId");
			if (doctor != 0L && doctor != user) {
				return Answer.error(500, 12301, "another doctor has replied");
			}
			if (num(req, "type") == 1 && doctor == 0L) {
				c.put("doctorId", user);
				c.put("serviceDoctorId", user);
				c.put("doctorSubAccountName", "doctor" + user);
			}
		}
		return Answer.ok(Json.obj("subAccountName", "doctor" + user));
	}

	/**
	 * The doctor groups serving consultation id: the doctor who took it (named after him, with the
	 * consultation's id); none while nobody has.
	 */
	Answer groups(Request req) {
		Map<String, Object> c = consult(req, num(req, "id"));
		if (c == null) {
			return Answer.error(404, 20002, "no such consultation");
		}
		List<Object> data = new ArrayList<Object>();
		if (((Long) c.get("doctorId")) != 0L) {
			data.add(Json.obj("id", c.get("id"), "name", c.get("doctorName") == null ? "doctor" + c.get("doctorId") : c.get("doctorName")));
		}
		return Answer.ok(Json.obj("data", data));
	}

	/** One page (1-based) of the archives kept for patientId, in the order they were kept. */
	Answer caseFiles(Request req) {
		return Answer.ok(Rows.page(Rows.where(req.store(), "casefile", "patientId", num(req, "patientId")),
				Math.max(1, (int) num(req, "page")), Math.max(1, (int) num(req, "size")), 1));
	}

	/**
	 * Keeps an instant message from account to receiver: text, or a file (picture / voice, with its
	 * ext), with the sender's userData; answers the kept message.
	 */
	Answer imSend(Request req) {
		String account = req.param("account", "");
		String receiver = req.param("receiver", "");
		byte[] file = req.files.get("file");
		if (account.isEmpty() || receiver.isEmpty()) {
			return Answer.error(400, 20007, "account and receiver needed");
		}
		if (file == null && req.param("text") == null) {
			return Answer.error(400, 20001, "text or file needed");
		}
		String msgId = req.param("msgId", "");
		Map<String, Object> m = Json.obj("msgId", msgId.isEmpty() ? Store.newKey() : msgId, "sender", account,
				"receiver", receiver, "text", file == null ? req.param("text") : null,
				"fileUrl", file == null ? null : keepFile(req, file), "ext", req.param("ext"),
				"userData", req.param("userData"), "dateCreated", System.currentTimeMillis(), "delivered", false);
		req.store().table("im_message").add(m);
		return Answer.ok(m);
	}

	/** The instant messages kept for account and not fetched yet, oldest first; they count as delivered. */
	Answer imReceive(Request req) {
		String account = req.param("account", "");
		List<Object> out = new ArrayList<Object>();
		synchronized (req.store()) {
			for (Map<String, Object> m : req.store().table("im_message")) {
				if (account.equals(m.get("receiver")) && !Boolean.TRUE.equals(m.get("delivered"))) {
					m.put("delivered", true);
					out.add(new LinkedHashMap<String, Object>(m));
				}
			}
		}
		return Answer.ok(out);
	}
}
