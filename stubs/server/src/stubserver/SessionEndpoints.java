package stubserver;

import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in server (stands in for the app's account backend on api.health.example): OAuth tokens
 * (android.b.TokenManager), user info, registration, verification codes, passwords and logout
 * (phone.http.UserHttpService / UserTasks). A verification code is kept, not sent by SMS or mail: the
 * answer of POST /1/users/verify_code is the code itself, as the app's "fetch code" reads it.
 */
final class SessionEndpoints implements Endpoints {

	static final int ERR_CLIENT = 10001;
	static final int ERR_GRANT_TYPE = 10002;
	/** Unknown account or wrong password: TokenManager's PasswordLoginCallback falls back to guest on it. */
	static final int ERR_CREDENTIALS = 10003;
	static final int ERR_REFRESH = 10004;
	static final int ERR_TOKEN = 10005;
	static final int ERR_TAKEN = 10006;
	static final int ERR_NO_CODE = 10007;
	static final int ERR_CODE = 10008;

	private final Random random = new Random();

	@Override
	public void register(StubServer s) {
		s.route("POST", "/oauth/token", this::token);
		s.route("*", "/1/users/info/by_access_token", this::info);
		s.route("POST", "/1/users/register", this::register);
		s.route("POST", "/1/users/verify_code", this::sendCode);
		s.route("POST", "/1/users/activate", this::activate);
		s.route("*", "/1/users/exists", this::exists);
		s.route("POST", "/1/users/bind_mobile", this::bindMobile);
		s.route("POST", "/1/users/nickname", this::nickname);
		s.route("POST", "/1/users/password/reset", this::resetPassword);
		s.route("POST", "/1/users/password", this::changePassword);
		s.route("POST", "/1/users/logout", this::logout);
	}

	Answer token(Request req) throws Exception {
		Store store = req.store();
		String clientId = req.param("client_id");
		String secret = req.param("client_secret");
		if (clientId == null || clientId.isEmpty() || secret == null || secret.isEmpty()) {
			return Answer.error(401, ERR_CLIENT, "invalid client");
		}
		String known = store.clients.putIfAbsent(clientId, secret);
		if (known != null && !known.equals(secret)) {
			return Answer.error(401, ERR_CLIENT, "invalid client");
		}
		String grant = req.param("grant_type", "");
		if (grant.equals("client_credentials")) {
			return tokenAnswer(store.issue(clientId, null));
		}
		if (grant.equals("password")) {
			Map<String, Object> user = store.userByAccount(req.param("username"));
			if (user == null || !user.get("password").equals(req.param("password"))) {
				return Answer.error(400, ERR_CREDENTIALS, "wrong account or password");
			}
			return tokenAnswer(store.issue(clientId, (Long) user.get("id")));
		}
		if (grant.equals("refresh_token")) {
			if (req.headers.containsKey("x-signature") && !signatureOk(req, secret)) {
				return Answer.error(401, ERR_CLIENT, "bad signature");
			}
			Store.Token old = store.refreshTokens.get(req.param("refresh_token", ""));
			if (old == null || !old.clientId.equals(clientId)) {
				return Answer.error(400, ERR_REFRESH, "invalid refresh token");
			}
			store.revoke(old);
			return tokenAnswer(store.issue(clientId, old.userId));
		}
		return Answer.error(400, ERR_GRANT_TYPE, "unsupported grant_type " + grant);
	}

	private static Answer tokenAnswer(Store.Token t) {
		return Answer.ok(Json.obj("access_token", t.access, "refresh_token", t.refresh, "expires_in", t.expiresIn,
				"token_type", "bearer", "scope", t.userId == null ? "client" : "user"));
	}

	/** Checks RequestSigner's HMAC-SHA256 over "clientId\ntimestamp\nnonce". */
	private static boolean signatureOk(Request req, String secret) throws Exception {
		String text = req.headers.get("x-client-id") + "\n" + req.headers.get("x-timestamp") + "\n" + req.headers.get("x-nonce");
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString().equals(req.headers.get("x-signature"));
	}

	Answer info(Request req) {
		Map<String, Object> user = req.user();
		return user == null ? Rows.noUser() : Answer.ok(userJson(user));
	}

	/** The user as /1/users/info/by_access_token shows it (UserInfoResponse). */
	static Map<String, Object> userJson(Map<String, Object> u) {
		return Json.obj("id", u.get("id"), "nickname", u.get("nickname"), "sex", u.get("sex"), "birthday", u.get("birthday"),
				"height", u.get("height"), "weight", u.get("weight"), "headPortrait", u.get("headPortrait"),
				"ssoUser", Json.obj("ssoUserId", u.get("id"), "isActive", u.get("isActive"),
						"mobile", u.get("mobile")),
				"extAttrMap", Json.obj("wxStatus", u.get("wxStatus")), "hasActivity", false, "yunSubAccount", "im" + u.get("id"),
				"userPreference", Json.obj("targetWeight", u.containsKey("targetWeight") ? u.get("targetWeight") : 0));
	}

	Answer register(Request req) {
		String account = req.param("username");
		String password = req.param("password");
		if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
			return Answer.error(400, ERR_CREDENTIALS, "account and password needed");
		}
		synchronized (req.store()) {
			if (req.store().userByAccount(account) != null) {
				return Answer.error(400, ERR_TAKEN, "account already registered");
			}
			long id = req.store().nextId();
			Map<String, Object> u = Json.obj("id", id, "account", account, "password", password, "isActive", 0,
					"mobile", account.contains("@") ? null : account,
					"nickname", account, "sex", 0, "birthday", null, "height", 0, "weight", 0, "headPortrait", null, "wxStatus", 0);
			req.store().users.put(id, u);
			EmrEndpoints.addSelf(req.store(), u);
			return Answer.ok(userJson(u));
		}
	}

	/** Keeps a new code for the account (a phone or e-mail, registered or to be bound) and answers it as text. */
	Answer sendCode(Request req) {
		String account = req.param("account");
		if (account == null || account.isEmpty()) {
			return Answer.error(400, ERR_NO_CODE, "account needed");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		req.store().codes.put(account, code);
		return Answer.text(200, code);
	}

	Answer exists(Request req) {
		Map<String, Object> u = req.store().userByAccount(req.param("account"));
		return u == null ? Answer.error(404, ERR_CREDENTIALS, "unknown account") : Answer.ok(Json.obj("id", u.get("id")));
	}

	/** Removes and checks the account's code. */
	private static boolean takeCode(Request req, String account) {
		String code = req.param("code");
		return code != null && req.store().codes.remove(account, code);
	}

	Answer activate(Request req) {
		String account = req.param("account");
		Map<String, Object> u = req.store().userByAccount(account);
		if (u == null || !takeCode(req, account)) {
			return Answer.error(400, ERR_CODE, "wrong verification code");
		}
		u.put("isActive", 1);
		return Answer.ok(userJson(u));
	}

	Answer resetPassword(Request req) {
		String account = req.param("account");
		Map<String, Object> u = req.store().userByAccount(account);
		if (u == null || req.param("password") == null || !takeCode(req, account)) {
			return Answer.error(400, ERR_CODE, "wrong verification code");
		}
		u.put("password", req.param("password"));
		return Rows.done();
	}

	Answer changePassword(Request req) {
		Map<String, Object> u = req.user();
		if (u == null) {
			return Rows.noUser();
		}
		if (!u.get("password").equals(req.param("oldPassword")) || req.param("newPassword") == null) {
			return Answer.error(400, ERR_CREDENTIALS, "wrong password");
		}
		u.put("password", req.param("newPassword"));
		return Rows.done();
	}

	Answer bindMobile(Request req) {
		Map<String, Object> u = req.user();
		String mobile = req.param("mobile");
		if (u == null) {
			return Rows.noUser();
		}
		if (mobile == null || !takeCode(req, mobile)) {
			return Answer.error(400, ERR_CODE, "wrong verification code");
		}
		u.put("mobile", mobile);
		return Answer.ok(userJson(u));
	}

	Answer nickname(Request req) {
		Map<String, Object> u = req.user();
		if (u == null) {
			return Rows.noUser();
		}
		Object same = req.param("nickname") != null && req.param("nickname").equals(u.put("nickname", req.param("nickname"))) ? 1 : 0;
		return Answer.ok(Json.obj("id", u.get("id"), "result", same));
	}

	Answer logout(Request req) {
		Store.Token t = req.store().tokens.get(req.param("access_token", ""));
		if (t == null) {
			return Answer.error(401, ERR_TOKEN, "unknown token");
		}
		req.store().revoke(t);
		return Rows.done();
	}
}
