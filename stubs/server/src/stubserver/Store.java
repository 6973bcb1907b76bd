package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server (stands in for the app's backend hosts): everything the app has sent, kept in
 * memory: OAuth clients, users, tokens, verification codes, and named tables (lists of records)
 * for the other parts' endpoints.
 */
public final class Store {

	/** An issued access token with its refresh token; userId is null for a client token. */
	public static final class Token {
		public final String access = newKey();
		public final String refresh = newKey();
		public final String clientId;
		public final Long userId;
		public final long expiresIn;

		Token(String clientId, Long userId, long expiresIn) {
			this.clientId = clientId;
			this.userId = userId;
			this.expiresIn = expiresIn;
		}
	}

	private final AtomicLong ids = new AtomicLong(1000);
	/** client_id -> client_secret, as first sent. */
	public final Map<String, String> clients = new ConcurrentHashMap<String, String>();
	/** id -> user record (its fields as the info endpoint shows them, plus "account" and "password"). */
	public final Map<Long, Map<String, Object>> users = new ConcurrentHashMap<Long, Map<String, Object>>();
	public final Map<String, Token> tokens = new ConcurrentHashMap<String, Token>();
	public final Map<String, Token> refreshTokens = new ConcurrentHashMap<String, Token>();
	/** account -> last verification code issued to it. */
	public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<String, List<Map<String, Object>>>();

	public static String newKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public long nextId() {
		return ids.incrementAndGet();
	}

	/** The records kept under name (made empty on first use). */
	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			tables.put(name, t);
		}
		return t;
	}

	public Map<String, Object> userById(Long id) {
		return id == null ? null : users.get(id);
	}

	public Map<String, Object> userByAccount(String account) {
		if (account == null) {
			return null;
		}
		for (Map<String, Object> u : users.values()) {
			if (account.equals(u.get("account"))) {
				return u;
			}
		}
		return null;
	}

	public Token issue(String clientId, Long userId) {
		Token t = new Token(clientId, userId, 7200);
		tokens.put(t.access, t);
		refreshTokens.put(t.refresh, t);
		return t;
	}

	public void revoke(Token t) {
		tokens.remove(t.access);
		refreshTokens.remove(t.refresh);
	}
}
