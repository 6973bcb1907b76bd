/*
 * Robolectric tests of the login session against one StubServer shared by the whole class. They
 * cover anonymous start, password login, a refused password, token refresh, a rejected refresh and
 * restoring a stored user. Each test starts TokenManager or UserMgr work that finishes through a
 * callback, and blocks on a CountDownLatch for up to 20 s. It then checks TokenManager.state,
 * AppInfo's tokens, UserMgr's current user and the server's token table. Those are static, so
 * tests reset them or register a new account first. Login-status broadcasts are counted by a local
 * receiver and checked after the main looper runs.
 */
package com.ralsadex.mhs.android.b;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.TestAccounts;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.storage.ConfigStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;

import static com.ralsadex.mhs.phone.TestAccounts.newPhone;
import static com.ralsadex.mhs.phone.TestAccounts.registerAndVerify;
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

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestAccounts.startServer();
	}

	@AfterClass
	public static void stopServer() {
		TestAccounts.stopServer(server);
	}

	/** Start of the app (WelcomeActivity's UserMgr.autoLogin) with no stored user: an anonymous client token. */
	@Test
	public void startGetsAnonymousToken() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This clears the static state and access token that an earlier test in the class may have
		// left.
		TokenManager.setState(TokenManager.STATE_LOGGED_OUT);
		AppInfo.accessToken = null;
		// The receiver is registered before the login starts, so the status broadcast can't be
		// sent before anyone listens.
		CountDownLatch broadcast = listenLoginStatus(app);
		final CountDownLatch done = new CountDownLatch(1);

		UserMgr.autoLogin(app, new UserMgr.LoginCallback() {
			@Override
			public void onFinished() {
				done.countDown();
			}
		});

		// The callback releases this latch. The broadcast is checked only later, after awaitOnMain
		// runs the main looper.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		assertEquals(TokenManager.STATE_CLIENT, TokenManager.state);
		// The server's token table is keyed by access token; a null userId marks a client token
		// rather than a user's.
		Store.Token token = server.store().tokens.get(AppInfo.accessToken);
		assertNotNull("token issued by the server", token);
		assertNull("a client token, no user", token.userId);
		assertEquals("anonymous", UserMgr.getCurrentUser().name);
		assertEquals(AppInfo.accessToken, UserMgr.getCurrentUser().accessToken);
		assertTrue(awaitOnMain(broadcast));
	}

	/** A registered, verified user logs in with phone and password; token and user info are stored. */
	@Test
	public void registeredUserLogsIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Each test registers and verifies its own phone before logging in, instead of reusing
		// another test's account on the shared server.
		String phone = newPhone("138");
		long id = registerAndVerify(phone, "secret1");
		CountDownLatch broadcast = listenLoginStatus(app);

		int result = login(app, phone, "secret1");

		assertEquals(200, result);
		// A user login ends in STATE_REFRESH, unlike the anonymous start's STATE_CLIENT.
		assertEquals(TokenManager.STATE_REFRESH, TokenManager.state);
		Store.Token token = server.store().tokens.get(AppInfo.accessToken);
		assertNotNull(token);
		assertEquals(Long.valueOf(id), token.userId);
		// The refresh token kept in AppInfo must be the one the server paired with the access
		// token.
		assertEquals(token.refresh, AppInfo.refreshToken);
		UserInfo user = UserMgr.getCurrentUser();
		assertEquals(phone, user.name);
		assertEquals(Long.valueOf(id), user.userId);
		assertTrue(user.loggedIn);
		assertTrue("verified account", user.isBound);
		assertEquals(AppInfo.accessToken, user.accessToken);
		// stored for the next start: last user and the user's own settings (password kept encrypted)
		ConfigStore cfg = new ConfigStore(app, "cfg");
		cfg.load();
		assertEquals(phone, cfg.get("last_user", ""));
		assertEquals(id, cfg.get("last_user_id", 0L));
		// loadConfigure looks the settings up by phone and user id, and returns the password
		// readable again.
		assertEquals("secret1", UserMgr.loadConfigure(app, phone, id).loginPassword);
		assertEquals(phone, UserMgr.loadConfigure(app, phone, id).nickname);
		assertTrue(awaitOnMain(broadcast));
	}

	/** A wrong password is refused with the server's errCode 10003 and the session falls back to guest. */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String phone = newPhone("138");
		registerAndVerify(phone, "secret1");
		// The token is cleared so the assertion below shows that a refused login sets no access
		// token.
		AppInfo.accessToken = null;

		int result = login(app, phone, "wrong1");

		// The result is the server's errCode, not an HTTP status; 200 is success here.
		assertEquals(10003, result);
		assertEquals(TokenManager.STATE_ANONYMOUS, TokenManager.state);
		assertEquals("anonymous", UserMgr.getCurrentUser().name);
		assertNull(AppInfo.accessToken);
	}

	/** Refresh, as UserMgr's 2-hour timer runs it (restoreSession in STATE_REFRESH): the token pair is replaced. */
	@Test
	public void refreshReplacesToken() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String phone = newPhone("138");
		long id = registerAndVerify(phone, "secret1");
		assertEquals(200, login(app, phone, "secret1"));
		String oldAccess = AppInfo.accessToken;

		restoreSession(app);

		assertNotEquals(oldAccess, AppInfo.accessToken);
		// The server must have dropped the old access token, not merely issued a second one.
		assertFalse("old token revoked", server.store().tokens.containsKey(oldAccess));
		assertEquals(Long.valueOf(id), server.store().tokens.get(AppInfo.accessToken).userId);
		assertEquals(AppInfo.accessToken, UserMgr.getCurrentUser().accessToken);
		assertEquals(TokenManager.STATE_REFRESH, TokenManager.state);
	}

	/** A refresh the server rejects (400) logs the user out; the next run of the session gets a guest token. */
	@Test
	public void rejectedRefreshFallsBackToGuest() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String phone = newPhone("138");
		registerAndVerify(phone, "secret1");
		assertEquals(200, login(app, phone, "secret1"));
		// The server doesn't know this refresh token, so the refresh is rejected.
		AppInfo.refreshToken = "revoked";

		// The first restore only logs out, to STATE_ANONYMOUS. A guest token appears only after
		// the second restore, which ends in STATE_CLIENT.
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
		String phone = newPhone("138");
		long id = registerAndVerify(phone, "secret1");
		assertEquals(200, login(app, phone, "secret1"));
		// Clearing state, user and token imitates a new app start, so only what ConfigStore saved
		// during login is left to restore from.
		TokenManager.setState(TokenManager.STATE_LOGGED_OUT);
		UserMgr.setCurrentUser(null);
		AppInfo.accessToken = null;

		restoreSession(app);

		// The saved password logs the same user in again: state returns to STATE_REFRESH, and the
		// new token carries the same id.
		assertEquals(TokenManager.STATE_REFRESH, TokenManager.state);
		assertEquals(phone, UserMgr.getCurrentUser().name);
		assertEquals(Long.valueOf(id), server.store().tokens.get(AppInfo.accessToken).userId);
	}

	/** TokenManager's password login, answered as a stored user's login is (PasswordLoginCallback); returns the result code. */
	private static int login(Context context, String phone, String password) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		final int[] result = new int[1];
		// The LoginCallback records the code, then hands the result to PasswordLoginCallback,
		// whose SessionCallback releases the latch. The method therefore waits for the stored-user
		// handling as well as the server's answer, on success and on refusal alike.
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
		// A timeout fails through assertTrue instead of hanging the run.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return result[0];
	}

	private static void restoreSession(Context context) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		// This returns only after the session callback runs, whichever path restoreSession takes
		// (refresh, logout or guest token).
		TokenManager.restoreSession(context, new TokenManager.SessionCallback() {
			@Override
			public void onComplete(Context c) {
				done.countDown();
			}
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	private static CountDownLatch listenLoginStatus(Context context) {
		final CountDownLatch got = new CountDownLatch(1);
		// Each call registers its own receiver and latch, so a count belongs to one test's login.
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				got.countDown();
			}
		}, new IntentFilter("com.ralsadex.mhs.phone.ACTION_LOGIN_STATUS_CHANGED"));
		return got;
	}

	private static boolean awaitOnMain(CountDownLatch latch) {
		// LocalBroadcastManager delivers on the main looper, so the looper is run until idle
		// before the latch is read. Nothing here waits on real time.
		shadowOf(Looper.getMainLooper()).idle();
		return latch.getCount() == 0;
	}
}
