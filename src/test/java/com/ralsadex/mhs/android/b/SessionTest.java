package com.ralsadex.mhs.android.b;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.HttpUtils;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.UserHttpService;
import com.ralsadex.mhs.phone.storage.ConfigStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The session (TokenManager, UserMgr) against the stand-in server, started on a free port and
 * named by the mhs.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	private static final AtomicInteger PHONES = new AtomicInteger(100);
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty(HttpUtils.SERVER_PROPERTY, server.url());
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty(HttpUtils.SERVER_PROPERTY);
		server.stop();
	}

	/** Start of the app (WelcomeActivity's UserMgr.autoLogin) with no stored user: an anonymous client token. */
	@Test
	public void startGetsAnonymousToken() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TokenManager.setState(TokenManager.STATE_LOGGED_OUT);
		AppInfo.accessToken = null;
		CountDownLatch broadcast = listenLoginStatus(app);
		final CountDownLatch done = new CountDownLatch(1);

		UserMgr.autoLogin(app, new UserMgr.LoginCallback() {
			@Override
			public void onFinished() {
				done.countDown();
			}
		});

		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(TokenManager.STATE_CLIENT, TokenManager.state);
		Store.Token token = server.store().tokens.get(AppInfo.accessToken);
		assertNotNull("token issued by the server", token);
		assertNull("a client token, no user", token.userId);
		assertEquals("anonymous", UserMgr.getCurrentUser().name);
		assertEquals(AppInfo.accessToken, UserMgr.getCurrentUser().avatarUrl);
		assertTrue(awaitOnMain(broadcast));
	}

	/** A registered, verified user logs in with phone and password; token and user info are stored. */
	@Test
	public void registeredUserLogsIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String phone = newPhone();
		long id = registerAndVerify(phone, "secret1");
		CountDownLatch broadcast = listenLoginStatus(app);

		int result = login(app, phone, "secret1");

		assertEquals(200, result);
		assertEquals(TokenManager.STATE_REFRESH, TokenManager.state);
		Store.Token token = server.store().tokens.get(AppInfo.accessToken);
		assertNotNull(token);
		assertEquals(Long.valueOf(id), token.userId);
		assertEquals(token.refresh, AppInfo.refreshToken);
		UserInfo user = UserMgr.getCurrentUser();
		assertEquals(phone, user.name);
		assertEquals(Long.valueOf(id), user.userId);
		assertTrue(user.isVip);
		assertTrue("verified account", user.isBound);
		assertEquals(AppInfo.accessToken, user.avatarUrl);
		// stored for the next start: last user and the user's own settings (password kept encrypted)
		ConfigStore cfg = new ConfigStore(app, "cfg");
		cfg.load();
		assertEquals(phone, cfg.get("last_user", ""));
		assertEquals(id, cfg.get("last_user_id", 0L));
		assertEquals("secret1", UserMgr.loadConfigure(app, phone, id).nickname);
		assertEquals(phone, UserMgr.loadConfigure(app, phone, id).phone);
		assertTrue(awaitOnMain(broadcast));
	}

	/** A wrong password is refused with the server's errCode 10003 and the session falls back to guest. */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String phone = newPhone();
		registerAndVerify(phone, "secret1");
		AppInfo.accessToken = null;

		int result = login(app, phone, "wrong1");

		assertEquals(10003, result);
		assertEquals(TokenManager.STATE_ANONYMOUS, TokenManager.state);
		assertEquals("anonymous", UserMgr.getCurrentUser().name);
		assertNull(AppInfo.accessToken);
	}

	/** Refresh, as UserMgr's 2-hour timer runs it (restoreSession in STATE_REFRESH): the token pair is replaced. */
	@Test
	public void refreshReplacesToken() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String phone = newPhone();
		long id = registerAndVerify(phone, "secret1");
		assertEquals(200, login(app, phone, "secret1"));
		String oldAccess = AppInfo.accessToken;

		restoreSession(app);

		assertNotEquals(oldAccess, AppInfo.accessToken);
		assertFalse("old token revoked", server.store().tokens.containsKey(oldAccess));
		assertEquals(Long.valueOf(id), server.store().tokens.get(AppInfo.accessToken).userId);
		assertEquals(AppInfo.accessToken, UserMgr.getCurrentUser().avatarUrl);
		assertEquals(TokenManager.STATE_REFRESH, TokenManager.state);
	}

	/** A refresh the server rejects (400) logs the user out; the next run of the session gets a guest token. */
	@Test
	public void rejectedRefreshFallsBackToGuest() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String phone = newPhone();
		registerAndVerify(phone, "secret1");
		assertEquals(200, login(app, phone, "secret1"));
		AppInfo.refreshToken = "revoked";

		restoreSession(app);

		assertEquals(TokenManager.STATE_ANONYMOUS, TokenManager.state);
		assertEquals("anonymous", UserMgr.getCurrentUser().name);

		restoreSession(app);

		assertEquals("as guest again", TokenManager.STATE_CLIENT, TokenManager.state);
		assertNull(server.store().tokens.get(AppInfo.accessToken).userId);
	}

	/** At the next start the stored user (cfg last_user, encrypted password) logs in again. */
	@Test
	public void storedUserIsRestoredAtStart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String phone = newPhone();
		long id = registerAndVerify(phone, "secret1");
		assertEquals(200, login(app, phone, "secret1"));
		TokenManager.setState(TokenManager.STATE_LOGGED_OUT);
		UserMgr.setCurrentUser(null);
		AppInfo.accessToken = null;

		restoreSession(app);

		assertEquals(TokenManager.STATE_REFRESH, TokenManager.state);
		assertEquals(phone, UserMgr.getCurrentUser().name);
		assertEquals(Long.valueOf(id), server.store().tokens.get(AppInfo.accessToken).userId);
	}

	private static String newPhone() {
		return "138" + String.format("%08d", PHONES.incrementAndGet());
	}

	/** Registers the account and activates it with the verification code, as the register and verify screens do; returns its id. */
	private static long registerAndVerify(String phone, String password) throws Exception {
		UserHttpService service = new UserHttpService(RuntimeEnvironment.getApplication());
		Reply registered = new Reply();
		service.fetchProfile(phone, password, registered::set);
		assertEquals(200, registered.await().code);
		Reply sent = new Reply();
		service.fetchRecord(phone, sent::set);
		assertEquals(200, sent.await().code);
		Reply fetched = new Reply();
		service.getSummary(phone, fetched::set);
		assertEquals(200, fetched.await().code);
		Reply activated = new Reply();
		service.updateContact(phone, (String) fetched.value, activated::set);
		assertEquals(200, activated.await().code);
		return ((UserInfo) registered.value).userId;
	}

	/** What a UserHttpService callback got; the callbacks come on the main looper. */
	private static final class Reply {
		int code;
		Object value;
		final CountDownLatch done = new CountDownLatch(1);

		void set(Integer code) {
			set(code, null);
		}

		void set(Integer code, Object value) {
			this.code = code;
			this.value = value;
			done.countDown();
		}

		Reply await() throws InterruptedException {
			for (int i = 0; i < 500 && done.getCount() > 0; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				done.await(20, TimeUnit.MILLISECONDS);
			}
			assertEquals("answered", 0, done.getCount());
			return this;
		}
	}

	/** TokenManager's password login, answered as a stored user's login is (PasswordLoginCallback); returns the result code. */
	private static int login(Context context, String phone, String password) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		final int[] result = new int[1];
		final PasswordLoginCallback session = new PasswordLoginCallback(new TokenManager.SessionCallback() {
			@Override
			public void onComplete(Context c) {
				done.countDown();
			}
		});
		TokenManager.loginWithPassword(context, phone, password, new TokenManager.LoginCallback() {
			@Override
			public void onResult(Context c, Integer code, UserInfo userInfo) {
				result[0] = code;
				session.onResult(c, code, userInfo);
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return result[0];
	}

	private static void restoreSession(Context context) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		TokenManager.restoreSession(context, new TokenManager.SessionCallback() {
			@Override
			public void onComplete(Context c) {
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	private static CountDownLatch listenLoginStatus(Context context) {
		final CountDownLatch got = new CountDownLatch(1);
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				got.countDown();
			}
		}, new IntentFilter("com.ralsadex.mhs.phone.ACTION_LOGIN_STATUS_CHANGED"));
		return got;
	}

	private static boolean awaitOnMain(CountDownLatch latch) {
		shadowOf(Looper.getMainLooper()).idle();
		return latch.getCount() == 0;
	}
}
