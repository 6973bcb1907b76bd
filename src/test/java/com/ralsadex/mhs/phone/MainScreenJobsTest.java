/*
 * Drives the app's start and main screen under Robolectric, against a stub server that the whole
 * class shares: the splash, guide and main launch path, the five-tab ViewPager with its label
 * highlighting and Back handling, the DeepLinkRouter shortcuts with their login and gesture-lock
 * gates, and the chain of receiver, services and alarm behind the background jobs. Each test
 * builds activities or services directly and reads what they started from Robolectric shadows.
 * Before asserting, it drains the main looper with idle() so that posted work has run. Logged-in
 * state comes from TestAccounts.logInAsStoredUser, which talks to the server that startServer
 * brings up.
 */
package com.ralsadex.mhs.phone;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.mhs.android.counter.RunCounter;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.dailyhealth.common.Constants;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkService;
import com.ralsadex.mhs.phone.forum.lastest.ui.HealthForumFragment;
import com.ralsadex.mhs.phone.healthapps.ui.HealthAppActivity;
import com.ralsadex.mhs.phone.main.deeplink.DeepLinkRouter;
import com.ralsadex.mhs.phone.main.ui.HealthToolsFragment;
import com.ralsadex.mhs.phone.main.ui.SeeDoctorFragment;
import com.ralsadex.mhs.phone.push.PushManager2;
import com.ralsadex.mhs.phone.slim.BmiHomeFragment;
import com.ralsadex.mhs.phone.storage.PreferenceStore;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;
import com.ralsadex.mhs.phone.ui.WrapperActivity;
import com.ralsadex.mhs.phone.ui.patternlock.UnlockGesturePasswordActivity;
import com.ralsadex.mhs.phone.user.ui.UserCenterFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import stubserver.StubServer;

import static com.ralsadex.mhs.phone.TestAccounts.logInAsStoredUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, MainActivity's five tabs, the home shortcuts (DeepLinkRouter) and the background jobs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// TestAccounts.startServer also sets the server system property, so the app's HTTP calls
		// reach this server.
		server = TestAccounts.startServer();
	}

	@AfterClass
	public static void stopServer() {
		// Besides clearing the property and stopping the server, this nulls the
		// LocalBroadcastManager singleton, so later test classes do not inherit this class's
		// receivers.
		TestAccounts.stopServer(server);
	}

	/** Launcher: WelcomeActivity, the guide on a first run (gender choice), then MainActivity with the five tabs. */
	@Test
	public void startGoesThroughGuideToMainTabs() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// WelcomeActivity opens the guide only after work that the main looper alone does not
		// finish, so a plain idle() is not enough and nextStarted polls instead.
		Intent guide = nextStarted(welcome);
		assertNotNull("guide shown on a first run", guide);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		Activity guideScreen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) guideScreen.findViewById(R.id.viewpager);
		// count - 1 is the index of the last guide page; the layouts clicked next are looked up
		// only after the pager is on it.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		idle();
		// Picks the male layout, then confirms with try_app, and the guide finishes with its
		// result.
		guideScreen.findViewById(R.id.vManLayout).performClick();
		guideScreen.findViewById(R.id.try_app).performClick();
		idle();
		assertTrue(guideScreen.isFinishing());
		// Robolectric does not hand results back by itself, so the guide's result code and intent
		// are passed to the welcome screen, whose result handling then starts MainActivity.
		shadowOf(welcome).receiveResult(guide, shadowOf(guideScreen).getResultCode(), shadowOf(guideScreen).getResultIntent());
		Intent main = nextStarted(welcome);
		assertNotNull(main);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		idle();
		// Expected fragment class for each adapter position, 0 to 4, in tab order.
		Class<?>[] tabs = {BmiHomeFragment.class, SeeDoctorFragment.class, HealthToolsFragment.class, HealthForumFragment.class,
				UserCenterFragment.class};
		assertEquals(5, activity.viewPager.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			// instantiateItem returns the fragment that the adapter holds for that position, so
			// its class and view can be checked.
			Object page = activity.viewPager.getAdapter().instantiateItem(activity.viewPager, i);
			assertEquals(tabs[i], page.getClass());
			// A non-null view shows that the fragment went through view creation, not just
			// construction.
			assertNotNull("tab " + i + " shows its view", ((Fragment) page).getView());
		}
	}

	/** MainActivity recreated while the user tab (4) shows comes back on that tab with its page shown. */
	@Test
	public void recreateOnUserTab() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		// tab4 is the fifth tab, pager index 4, which holds UserCenterFragment.
		controller.get().findViewById(R.id.tab4).performClick();
		idle();
		// recreate destroys the activity and builds a new instance from the saved state;
		// controller.get() afterwards returns that new instance.
		controller.recreate();
		idle();
		MainActivity activity = controller.get();
		assertEquals(4, activity.viewPager.getCurrentItem());
		assertHighlighted(activity, 4);
		Fragment page = (Fragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, 4);
		assertNotNull(page.getView());
	}

	/** A tab click and a swipe move the highlight with the page; Back pops a fragment, else moves the task back. */
	@Test
	public void tabsFollowClickAndSwipeAndBack() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		activity.findViewById(R.id.tab2).performClick();
		idle();
		assertEquals(2, activity.viewPager.getCurrentItem());
		assertHighlighted(activity, 2);

		activity.viewPager.setCurrentItem(3); // a swipe ends in onPageSelected, as this does
		idle();
		// selectedTab is checked as well as the highlight because the page-change path must update
		// the activity's own record of the tab, not only the pager.
		assertEquals(3, activity.selectedTab);
		assertHighlighted(activity, 3);

		activity.getFragmentManager().beginTransaction().add(new Fragment(), "top").addToBackStack(null).commit();
		// Runs the commit at once, so the back stack holds exactly one entry before Back is
		// pressed.
		activity.getFragmentManager().executePendingTransactions();
		// The first Back is consumed by popping that entry; the count drops to 0 and the activity
		// stays open.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
		assertFalse(activity.isFinishing());
		// With the back stack empty, Back is still reported as handled and the activity is again
		// not finishing.
		assertTrue("moves the task back", activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
	}

	/** Every home shortcut of tabs 1 and 2 opens a declared screen; the login gate, then the gesture lock before the EMR. */
	@Test
	public void shortcutsRouteWithLoginAndGestureLock() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Drops the starts made during MainActivity's own setup, so each getNextStartedActivity
		// below sees only what the router started.
		shadowOf(activity).clearNextStartedActivities();
		String[] open = {AppConfig.PageIds.SELF_DIAGNOSIS, AppConfig.PageIds.FREE_CONSULTATION, AppConfig.PageIds.NEAR_HOSPITAL,
				AppConfig.PageIds.COMBO_SERVICE, AppConfig.PageIds.SEARCH_DOCTOR, AppConfig.PageIds.MENTALITY_DOCTOR,
				AppConfig.PageIds.NEWS, AppConfig.PageIds.SELF_CHECK_WORD,
				AppConfig.PageIds.DRINK_REMIND, AppConfig.PageIds.BODY_EXAM, AppConfig.PageIds.MEDICINE_REMIND};
		// For every id, the router must start an intent that the package manager can resolve to a
		// declared activity, and the id must map to a non-zero title resource.
		for (String ticket : open) {
			DeepLinkRouter.route(activity, ticket);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertNotNull(ticket, started);
			assertNotNull(ticket + " opens a declared screen", activity.getPackageManager().resolveActivity(started, 0));
			assertNotEquals(ticket, 0, DeepLinkRouter.getTitleRes(ticket));
		}
		// the body map opens once the start has installed its map data
		DeepLinkRouter.route(activity, AppConfig.PageIds.SELF_CHECK_BMP);
		// Before the map data is installed, routing to the body map starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Runs the upgrade work synchronously on the test thread, with null as its second
		// argument, to install the map data the body map needs.
		new com.ralsadex.mhs.phone.upgrade.OSMDROIDUpgradRunnable(activity, null).run();
		DeepLinkRouter.route(activity, AppConfig.PageIds.SELF_CHECK_BMP);
		assertEquals(com.ralsadex.mhs.phone.bodymap.BodyPartFragment.class,
				shadowOf(activity).getNextStartedActivity().getSerializableExtra(ExtraKeys.classKey));
		DeepLinkRouter.route(activity, AppConfig.PageIds.DRINK_REMIND);
		Intent drink = shadowOf(activity).getNextStartedActivity();
		assertEquals(HealthAppActivity.class.getName(), drink.getComponent().getClassName());
		// The drink reminder opens HealthAppActivity with extra_which_fragment set to 5; -1 is
		// only the default that fails the check when the extra is missing.
		assertEquals(5, drink.getIntExtra("extra_which_fragment", -1));

		// logged out: the gated shortcuts ask for the login
		String[] gated = {AppConfig.PageIds.EMR, AppConfig.PageIds.SELF_TESTING, AppConfig.PageIds.APPRAISE_DRUG,
				AppConfig.PageIds.APPRAISE_DOCTOR};
		// No user is logged in yet, so each gated id starts the login action instead, and that
		// action must resolve to a declared activity.
		for (String ticket : gated) {
			DeepLinkRouter.route(activity, ticket);
			Intent login = shadowOf(activity).getNextStartedActivity();
			assertEquals(ticket, "com.ralsadex.mhs.phone.action.user.LOGIN", login.getAction());
			assertNotNull(activity.getPackageManager().resolveActivity(login, 0));
		}

		// The id returned is the one from registration, and the survey URL and the EMR intent are
		// checked against it below.
		long id = logInAsStoredUser(TestAccounts.newPhone("139"), "secret1");
		DeepLinkRouter.route(activity, AppConfig.PageIds.APPRAISE_DRUG);
		assertEquals(WrapperActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		DeepLinkRouter.route(activity, AppConfig.PageIds.SELF_TESTING);
		Intent survey = shadowOf(activity).getNextStartedActivity();
		assertEquals(OnlineWebViewer.class.getName(), survey.getComponent().getClassName());
		// The self-testing survey URL must end with the logged-in user's id.
		assertTrue(survey.getStringExtra(OnlineWebViewer.EXTRA_URL).endsWith("userId=" + id));
		DeepLinkRouter.route(activity, AppConfig.PageIds.EMR);
		Intent emr = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.ralsadex.mhs.phone.action.EMR_LAUNCH", emr.getAction());
		// The EMR intent carries the user id narrowed to int under "id"; 0 is only the default
		// when the extra is absent.
		assertEquals((int) id, emr.getIntExtra("id", 0));
		assertNotNull(activity.getPackageManager().resolveActivity(emr, 0));

		// gesture lock on: the unlock screen first, the EMR only after it answers OK
		UserMgr.getCurrentUser().gestureLockOn = true;
		// With the lock on, the router starts the unlock screen for a result, using
		// UNLOCK_REQUEST_CODE and passing along the stored gesture password.
		UserMgr.getCurrentUser().gesturePassword = "1235";
		DeepLinkRouter.route(activity, AppConfig.PageIds.EMR);
		org.robolectric.shadows.ShadowActivity.IntentForResult unlock = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DeepLinkRouter.UNLOCK_REQUEST_CODE, unlock.requestCode);
		assertEquals("1235", unlock.intent.getStringExtra(UnlockGesturePasswordActivity.EXTRA_GESTURE_PASSWORD));
		assertEquals(UnlockGesturePasswordActivity.class.getName(),
				activity.getPackageManager().resolveActivity(unlock.intent, 0).activityInfo.name);
		// Clears the unlock start, so the next read shows only what the unlock result causes.
		shadowOf(activity).clearNextStartedActivities();
		// A cancelled unlock must not lead on to the EMR.
		shadowOf(activity).receiveResult(unlock.intent, Activity.RESULT_CANCELED, null);
		assertNull("no EMR when the unlock fails", shadowOf(activity).getNextStartedActivity());
		DeepLinkRouter.route(activity, AppConfig.PageIds.EMR);
		unlock = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).clearNextStartedActivities();
		// An OK unlock makes the router go on and start the EMR launch action.
		shadowOf(activity).receiveResult(unlock.intent, Activity.RESULT_OK, null);
		assertEquals("com.ralsadex.mhs.phone.action.EMR_LAUNCH", shadowOf(activity).getNextStartedActivity().getAction());
	}

	/** Gesture lock on: the self-testing shortcut opens the survey list once the unlock answers OK. */
	@Test
	public void selfTestingOpensAfterUnlock() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Logs in after MainActivity is built, so the gate reads a user who logged in while the
		// screen was already up.
		logInAsStoredUser(TestAccounts.newPhone("139"), "secret1");
		UserMgr.getCurrentUser().gestureLockOn = true;
		UserMgr.getCurrentUser().gesturePassword = "1235";
		DeepLinkRouter.route(activity, AppConfig.PageIds.SELF_TESTING);
		org.robolectric.shadows.ShadowActivity.IntentForResult unlock = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).clearNextStartedActivities();
		// After an OK unlock, self-testing goes on to the web viewer, as the EMR does.
		shadowOf(activity).receiveResult(unlock.intent, Activity.RESULT_OK, null);
		assertEquals(OnlineWebViewer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** DaemonReceiver (boot, connectivity, user present) starts DaemonService once, passing the action of the last two. */
	@Test
	public void daemonReceiverStartsDaemonService() {
		Application app = RuntimeEnvironment.getApplication();
		String[] actions = {Intent.ACTION_BOOT_COMPLETED, ConnectivityManager.CONNECTIVITY_ACTION, Intent.ACTION_USER_PRESENT};
		// Checks that the manifest registers a receiver for the boot action; the loop then calls
		// onReceive directly rather than broadcasting.
		assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED)).isEmpty());
		shadowOf(app).clearStartedServices();
		for (String action : actions) {
			new DaemonReceiver().onReceive(app, new Intent(action));
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(action, DaemonService.class.getName(), started.getComponent().getClassName());
			// For the boot action the "action" extra must be absent (null); for the other two it
			// must equal the incoming action.
			assertEquals(action, action.equals(Intent.ACTION_BOOT_COMPLETED) ? null : action, started.getStringExtra("action"));
		}
	}

	/** DaemonService: from the third run it asks for the upload; its minute tick starts WalkService when steps are on. */
	@Test
	public void daemonServiceStartsWalkAndUpload() {
		Application app = RuntimeEnvironment.getApplication();
		// Seeds the run counter at 2 in the preference file it reads, so this service start takes
		// it to at least 3, where the upload request begins.
		app.getSharedPreferences("run_counter", Context.MODE_PRIVATE).edit().putInt("runs", 2).commit();
		// create() then startCommand with flags 0 and start id 1, as one system start would.
		ServiceController<DaemonService> daemon = Robolectric.buildService(DaemonService.class).create().startCommand(0, 1);
		// Discards services started during create, so only those the minute tick starts are seen
		// below.
		shadowOf(app).clearStartedServices();
		assertTrue(RunCounter.getCount(app) >= 3);
		// The upload is asked for by a broadcast with that action, not by starting a service.
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.ralsadex.mhs.phone.healthapps.ACTION_UPLOAD_TO_SERVER".equals(i.getAction())));

		// The time-tick broadcast reaches the receiver the running DaemonService holds; idle()
		// delivers it.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		assertNull("steps not supported: no WalkService", shadowOf(app).getNextStartedService());
		// Sets the sensor-supported flag to the enabled value, so the next tick starts
		// WalkService.
		PreferenceStore.getInstance(app, Constants.PREF_FILE_NAME).putInt(Constants.KEY_SENSOR_SUPPORTED, Constants.ENABLED_FLAG);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		Intent walk = shadowOf(app).getNextStartedService();
		assertNotNull(walk);
		assertEquals(WalkService.class.getName(), walk.getComponent().getClassName());
		// Ends the service inside this test so it takes no later broadcasts.
		daemon.destroy();
	}

	/** MainActivity sets the 5-minute HeartBeatService alarm; the heartbeat's tick at its creation restarts DaemonService. */
	@Test
	public void heartBeatAlarmRestartsDaemon() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The first alarm scheduled once MainActivity is set up is expected to be the heartbeat.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		// 5 * 60 * 1000 = 300000 ms, a repeating interval of five minutes.
		assertEquals(5 * 60 * 1000, alarm.getIntervalMs());
		// The alarm's PendingIntent must target HeartBeatService with HEART_BEAT_ACTION.
		Intent beat = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(HeartBeatService.class.getName(), beat.getComponent().getClassName());
		assertEquals(HeartBeatService.HEART_BEAT_ACTION, beat.getAction());

		shadowOf(app).clearStartedServices();
		// as the system does: the service that stops itself in onCreate is destroyed before any minute tick
		ServiceController<HeartBeatService> heart = Robolectric.buildService(HeartBeatService.class, beat).create();
		// HeartBeatService calls stopSelf during onCreate, and destroy() then plays the system's
		// teardown of the stopped service.
		assertTrue(shadowOf(heart.get()).isStoppedBySelf());
		heart.destroy();
		// The only service started across that create and destroy must be DaemonService.
		Intent daemon = shadowOf(app).getNextStartedService();
		assertNotNull(daemon);
		assertEquals(DaemonService.class.getName(), daemon.getComponent().getClassName());
	}

	/** On resume: the push registration and the red points of the user and doctor tabs (the doctor's cleared on its tab). */
	@Test
	public void redPointsAndPushOnResume() {
		Application app = RuntimeEnvironment.getApplication();
		// Both red-point flags are set before the activity is built, so its first onResume finds
		// them.
		EventTracker.setFlag(app, PrefKeys.USER_POINT, true);
		EventTracker.setFlag(app, PrefKeys.DOC_POINT, true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// PushManager2 must hold this activity as its registered one after resume.
		assertEquals(activity, PushManager2.getRegisteredActivity());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.vTabUserPoint).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.vTabDocPoint).getVisibility());

		// tab1 is the doctor tab; the pause and resume rerun the red-point check with it selected,
		// which hides the doctor's point and clears its flag, while the user point is not checked
		// again.
		activity.findViewById(R.id.tab1).performClick();
		activity.onPause();
		activity.onResume();
		assertEquals(View.GONE, activity.findViewById(R.id.vTabDocPoint).getVisibility());
		assertFalse(EventTracker.getFlag(app, PrefKeys.DOC_POINT));
	}

	/**
	 * Passes only if exactly the label at the given index differs from the gray of unselected tabs
	 * and the other four labels are gray.
	 */
	private static void assertHighlighted(MainActivity activity, int tab) {
		int[] labels = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5};
		int gray = activity.getResources().getColor(R.color.index_font_body_gray);
		for (int i = 0; i < labels.length; i++) {
			int color = ((TextView) activity.findViewById(labels[i])).getCurrentTextColor();
			if (i == tab) {
				assertNotEquals("tab " + i + " highlighted", gray, color);
			} else {
				assertEquals("tab " + i + " not highlighted", gray, color);
			}
		}
	}

	/**
	 * Polls up to 1000 times: a 20 ms real sleep, then the looper clock moved on 200 ms. It
	 * returns null if nothing started after about 20 s of real time.
	 */
	private static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 1000 && next == null; i++) { // the splash's database copies are slow on a loaded machine
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	private static void idle() {
		// Runs only the tasks due now and does not move the looper clock, unlike idleFor in
		// nextStarted.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
