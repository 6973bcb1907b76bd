package com.ralsadex.mhs.phone;

import android.app.Application;
import android.os.Looper;

import com.ralsadex.mhs.android.b.TokenManager;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.HttpUtils;
import com.ralsadex.mhs.phone.http.UserHttpService;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.graphics.Bitmap;
import com.ralsadex.mhs.phone.ui.WrapperActivity;
import org.robolectric.Robolectric;
import java.io.File;
import java.io.FileOutputStream;
import static org.junit.Assert.assertNotNull;

/**
 * Shared test support: the stand-in server named by the mhs.server setting, and accounts registered,
 * verified and logged in through the app's own UserHttpService, TokenManager and UserMgr (the approach
 * of android.b.SessionTest).
 */
public final class TestAccounts {

	private static final AtomicInteger NUMBERS = new AtomicInteger(500);

	private TestAccounts() {
	}

	/** Starts the stand-in server on a free port and points the app at it (mhs.server). */
	public static StubServer startServer() throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty(HttpUtils.SERVER_PROPERTY, server.url());
		return server;
	}

	/** Clears mhs.server and stops the server. */
	public static void stopServer(StubServer server) {
		System.clearProperty(HttpUtils.SERVER_PROPERTY);
		server.stop();
		// the test's application stays registered for local broadcasts: the next test starts with none (else each later
		// login also reaches every earlier test's receivers: members' syncs, board reloads and their static flags)
		try {
			Field lbm = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
			lbm.setAccessible(true);
			lbm.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A number not handed out before in this run (for phones and mail addresses). */
	public static int nextNumber() {
		return NUMBERS.incrementAndGet();
	}

	/** A new phone number: the prefix (e.g. "139") and eight digits. */
	public static String newPhone(String prefix) {
		return prefix + String.format("%08d", nextNumber());
	}

	/** Runs the main looper (the HTTP threads answer meanwhile) until done holds, at most about 20 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		waitFor(done, 0);
	}

	/** As waitFor, the looper's clock moved on by advanceMillis at each look (for posted delays and polls). */
	public static void waitFor(Callable<Boolean> done, long advanceMillis) throws Exception {
		for (int i = 0; i < 1000; i++) { // a loaded machine answers slowly
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(advanceMillis));
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("in time", done.call());
	}

	/** Builds the wrapper activity the app last started, and runs the looper. */
	public static WrapperActivity follow() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("an activity started", next);
		WrapperActivity w = Robolectric.buildActivity(WrapperActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return w;
	}

	/** A small JPEG written to file, as the album or the camera hands a picture back; returns file. */
	public static File jpeg(File file) throws Exception {
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** jpeg in a new temporary file. */
	public static File imageFile() throws Exception {
		return jpeg(File.createTempFile("pic", ".jpg"));
	}

	/**
	 * Waits out the last two minutes before midnight (local time), so that "today" and "tomorrow" as the test reckons
	 * them are still the days the app and the stand-in server reckon a moment later.
	 */
	public static void awayFromMidnight() throws InterruptedException {
		java.util.Calendar midnight = java.util.Calendar.getInstance();
		midnight.add(java.util.Calendar.DATE, 1);
		midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
		midnight.set(java.util.Calendar.MINUTE, 0);
		midnight.set(java.util.Calendar.SECOND, 0);
		midnight.set(java.util.Calendar.MILLISECOND, 0);
		long left = midnight.getTimeInMillis() - System.currentTimeMillis();
		if (left < 120000) {
			Thread.sleep(left + 1000);
		}
	}

	/** Nulls each class's static fields of its own type (singletons outlive a test's Application). */
	public static void resetSingletons(Class<?>... classes) throws Exception {
		for (Class<?> c : classes) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** Registers the account and activates it with the verification code, as the register and verify screens do; returns its id. */
	public static long registerAndVerify(String account, String password) throws Exception {
		UserHttpService service = new UserHttpService(RuntimeEnvironment.getApplication());
		Reply registered = new Reply();
		service.register(account, password, registered::set);
		assertEquals(200, registered.await().code);
		Reply sent = new Reply();
		service.requestVerifyCode(account, sent::set);
		assertEquals(200, sent.await().code);
		Reply fetched = new Reply();
		service.resendVerifyCode(account, fetched::set);
		assertEquals(200, fetched.await().code);
		Reply activated = new Reply();
		service.activate(account, (String) fetched.value, activated::set);
		assertEquals(200, activated.await().code);
		return ((UserInfo) registered.value).userId;
	}

	/**
	 * Registers and verifies the phone with password "secret1", then logs it in with TokenManager's password login,
	 * taken as PasswordLoginCallback takes it (tokens, STATE_REFRESH, UserMgr.login); returns the current user.
	 */
	public static UserInfo loginNewUser(String phone) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		registerAndVerify(phone, "secret1");
		Reply login = new Reply();
		TokenManager.loginWithPassword(app, phone, "secret1", (c, code, user) -> login.set(code, user));
		UserInfo user = (UserInfo) login.await().value;
		assertEquals(200, login.code);
		AppInfo.accessToken = user.accessToken;
		AppInfo.refreshToken = user.refreshToken;
		TokenManager.setState(TokenManager.STATE_REFRESH);
		UserMgr.login(app, user);
		return UserMgr.getCurrentUser();
	}

	/** The server's answer to a password login (UserHttpService.login), without keeping the user. */
	public static int loginCode(String account, String password) throws Exception {
		Reply reply = new Reply();
		new UserHttpService(RuntimeEnvironment.getApplication()).login(0, account, password, reply::set);
		return reply.await().code;
	}

	/** Logs in as the login screens do (UserHttpService.login, then UserMgr.login). */
	public static void loginAsScreens(String account, String password) throws Exception {
		Reply reply = new Reply();
		new UserHttpService(RuntimeEnvironment.getApplication()).login(0, account, password, reply::set);
		assertEquals(200, reply.await().code);
		UserMgr.login(RuntimeEnvironment.getApplication(), (UserInfo) reply.value);
		assertEquals(account, UserMgr.getCurrentUser().name);
	}

	/** Registers and verifies the phone, then logs it in as the stored user is at a start (STATE_USER, restoreSession); returns its id. */
	public static long logInAsStoredUser(String phone, String password) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long id = registerAndVerify(phone, password);
		UserInfo stored = new UserInfo();
		stored.name = phone;
		stored.loginPassword = password;
		UserMgr.setCurrentUser(stored);
		TokenManager.setState(TokenManager.STATE_USER);
		Reply restored = new Reply();
		TokenManager.restoreSession(app, c -> restored.set(0));
		restored.await();
		assertTrue(LoginChecker.isLoggedIn(app));
		return id;
	}

	/** What a UserHttpService callback got; the callbacks come on the main looper. */
	public static final class Reply {
		public int code;
		public Object value;
		private final CountDownLatch done = new CountDownLatch(1);

		public void set(Integer code) {
			set(code, null);
		}

		public void set(Integer code, Object value) {
			this.code = code;
			this.value = value;
			done.countDown();
		}

		/** Runs the main looper until the answer came (at most 20 s: a loaded machine answers slowly). */
		public Reply await() throws InterruptedException {
			for (int i = 0; i < 1000 && done.getCount() > 0; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				done.await(20, TimeUnit.MILLISECONDS);
			}
			assertEquals("answered", 0, done.getCount());
			return this;
		}
	}
}
