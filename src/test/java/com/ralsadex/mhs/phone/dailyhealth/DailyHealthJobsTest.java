/*
 * Exercises the daily-health features (slim tab, steps, drinking, medicine, body exams, uploads)
 * through Robolectric against a StubServer, checking views, alarms, notifications, local DAOs and
 * server tables. setUp clears the app singletons, so the DAOs open against this test's
 * Application. setClock sets the wall-clock hour by changing the default time zone, and tearDown
 * restores the zone captured in ZONE. Tests that read today's walk or drink also call
 * dropDaysAfterToday. Background work is awaited with idle loops or waitFor, and alarms are fired
 * by sending their saved PendingIntents.
 */
package com.ralsadex.mhs.phone.dailyhealth;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.alarm.AlarmScheduler;
import com.ralsadex.mhs.phone.healthapps.bean.DrinkConfig;
import com.ralsadex.mhs.phone.http.bean.healthapps.Drink;
import com.ralsadex.mhs.phone.http.bean.healthapps.MedicineRemind;
import com.ralsadex.mhs.phone.view.wheelview.WheelVerticalView;
import org.robolectric.shadows.ShadowToast;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ralsadex.mhs.phone.db.bean.BodyExam;
import com.ralsadex.mhs.phone.db.helper.BodyExamManager;
import com.ralsadex.mhs.phone.healthapps.drinking.DrugListFragment;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkCounter;
import com.ralsadex.mhs.phone.dailyhealth.heartbeat.WakeLockManager;
import com.ralsadex.mhs.phone.dailyhealth.heartbeat.WalkAlarmManager;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkService;
import com.ralsadex.mhs.phone.dailyhealth.home.HealthDetailFragment;
import com.ralsadex.mhs.phone.dailyhealth.home.StepTestFragment;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.healthapps.drinking.DrinkHistoryFragment;
import com.ralsadex.mhs.phone.healthapps.ui.DrinkingActivity;
import com.ralsadex.mhs.phone.healthapps.ui.HealthAppActivity;
import com.ralsadex.mhs.phone.healthapps.ui.HealthDetialActivity;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import java.util.TimeZone;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.phone.ActionUtils;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.TestAccounts;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.healthcenter.database.WeightDao;
import com.ralsadex.mhs.phone.healthcenter.database.BodyDataDao;
import com.ralsadex.mhs.stubdevices.HealthDeviceSimulator;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.slim.BmiHomeFragment;
import com.ralsadex.mhs.phone.slim.RecordWeightFragment;
import com.ralsadex.mhs.phone.slim.SetSlimFragment;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;
import com.ralsadex.mhs.phone.ui.WrapperActivity;
import com.ralsadex.mhs.phone.dailyhealth.home.HomeHeadFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.ralsadex.mhs.phone.TestAccounts.loginNewUser;
import static com.ralsadex.mhs.phone.TestAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the slim tab, steps, drinking, medicine and body exams, run against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DailyHealthJobsTest {

	/**
	 * Started per test; its store() tables (preference, daily_health, drinking, drug,
	 * wechat_ticket) are read or filled directly.
	 */
	private StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestAccounts.startServer();
		app = RuntimeEnvironment.getApplication();
		// The app's singletons live as long as its process; each test has a new Application.
		TestAccounts.resetSingletons(WalkDao.class, com.ralsadex.mhs.phone.db.dao.ReminderStore.class,
				Class.forName("com.ralsadex.mhs.phone.db.dao.DailyHealthDb"), com.ralsadex.mhs.phone.dailyhealth.common.Reminder.class,
				com.ralsadex.mhs.phone.healthapps.common.Reminder.class, WalkAlarmManager.class, WakeLockManager.class,
				AlarmScheduler.class, WeightDao.class, BodyExamManager.class, com.ralsadex.mhs.phone.healthcenter.database.BodyDataDao.class);
		// Each test starts with the hourly daily-health alarm cancelled, so the alarm found later
		// is the one the test schedules.
		DailyHealthAlarm.cancelAlarm(app);
	}

	@After
	public void tearDown() {
		// ZONE is captured when the class loads, before any setClock, so this undoes the clock
		// shift for the next test.
		TimeZone.setDefault(ZONE);
		TestAccounts.stopServer(server);
	}

	/** Tab 0: weight, ideal weight (h²·22/10000) and BMI from the profile, the male tiles, the score card. */
	@Test
	public void slimTabShowsProfileFigures() throws Exception {
		UserInfo user = loginNewUser("13900000001");
		user.male = true;
		user.height = 170L;
		// Height is in centimetres and weight in tenths of a kilogram: 655 is 65.5 kg.
		user.weight = 655L;
		// With an empty target, the tab computes one; the assertions below expect the ideal weight
		// to be written back into it.
		user.targetWeight = "";

		WrapperActivity activity = open(BmiHomeFragment.class);
		View root = activity.getFragment().getView();

		assertEquals("65.5", text(root, R.id.now1Wtxt));
		// Ideal weight 170 × 170 × 22 / 10000 = 63.58, shown to one decimal as 63.6.
		assertEquals("63.6", text(root, R.id.nextWtxt));
		assertEquals("63.6", user.targetWeight);
		// 65.5 / 1.7² is about 22.66; the expected text is 22.6.
		assertEquals("22.6", text(root, R.id.bmiTxt));
		assertEquals("正常", text(root, R.id.statusTxt));
		assertEquals("增肌减脂", text(root, R.id.t1));
		assertTrue(activity.getFragment().getChildFragmentManager().findFragmentById(R.id.home_head_layout) instanceof HomeHeadFragment);
		assertEquals(View.VISIBLE, root.findViewById(R.id.home_head_layout).getVisibility());

		// The first tile opens the web viewer on the muscle_fat news URL.
		root.findViewById(R.id.firstlLay).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(OnlineWebViewer.class.getName(), web.getComponent().getClassName());
		assertEquals("http://api.fortunedr.com:80/1/news/by_type?type=muscle_fat", web.getStringExtra(OnlineWebViewer.EXTRA_URL));
	}

	/** Tab 0 for a user whose height is not stored: BMI and its level show "--", not a level. */
	@Test
	public void slimTabWithoutHeight() throws Exception {
		UserInfo user = loginNewUser(TestAccounts.newPhone("139"));
		// With a null height there is no BMI to compute, so both fields show "--".
		user.height = null;
		user.weight = 655L;

		View root = open(BmiHomeFragment.class).getFragment().getView();
		assertEquals("--", text(root, R.id.bmiTxt));
		assertEquals("--", text(root, R.id.statusTxt));
	}

	/** Tab 0's record-weight button (记录体重) opens the weight record screen. */
	@Test
	public void slimTabRecordButtonOpensWeightRecord() throws Exception {
		loginNewUser(TestAccounts.newPhone("139"));
		WrapperActivity activity = open(BmiHomeFragment.class);
		View button = activity.getFragment().getView().findViewById(R.id.recodeWBtn);
		assertEquals("记录体重", ((TextView) button).getText().toString());

		button.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecordWeightFragment.class, next.getSerializableExtra(ExtraKeys.classKey));
	}

	/** Slimming setup sends the target weight to the server and opens the weight record, where a weight is saved and charted with the scale's reading. */
	@Test
	public void setTargetThenRecordWeight() throws Exception {
		UserInfo user = loginNewUser("13900000002");
		user.male = false;
		user.height = 160L;
		user.weight = 600L;
		WrapperActivity activity = open(SetSlimFragment.class);

		// The target is sent to the server before the next screen opens, so the click's result
		// shows up only after background work.
		activity.getFragment().getView().findViewById(R.id.getsBtn).performClick();
		Intent next = null;
		// Up to 1000 idles, each sleeping 20 ms first, give the request about 20 seconds to
		// finish.
		for (int i = 0; i < 1000 && next == null; i++) {
			idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull("record weight opened", next);
		assertEquals(RecordWeightFragment.class, next.getSerializableExtra(ExtraKeys.classKey));
		List<Map<String, Object>> prefs = server.store().table("preference");
		assertEquals("targetWeight", prefs.get(0).get("key"));
		// 160 cm gives 160 × 160 × 22 / 10000 = 56.32, so the stored value starts with 56.3.
		assertTrue(((String) prefs.get(0).get("value")).startsWith("56.3"));
		// The profile weight, 600 tenths or 60 kg, is the latest weight record after setup.
		assertEquals(60f, WeightDao.getInstance(app).getLatest().weight, 0.01f);

		BodyDataDao.getInstance(app).saveBodyMetrics(60f, 55f, 2.5f, 40f, 20f, 8, 1400, 23.4f); // an earlier body-fat reading
		WrapperActivity record = Robolectric.buildActivity(WrapperActivity.class, next).setup().get();
		View root = record.getFragment().getView();
		HealthDeviceSimulator.sendReading(app, 7, "60.0", "22.5", "55.0", "40.0", "1400", "2.5", "8", "23.4"); // the scale, while the record is open
		idle();
		// Takes the reading into the form before ok saves it.
		root.findViewById(R.id.getsBtn).performClick();
		RecordWeightFragment f = (RecordWeightFragment) record.getFragment();
		root.findViewById(R.id.ok).performClick();
		// Two records: the one from setup and the one just saved.
		assertEquals(2, WeightDao.getInstance(app).listAll().size());
		assertTrue("the scale's reading saved", BodyDataDao.getInstance(app).listAll().stream().anyMatch(b -> b.fatRatio == 22.5f));
		assertEquals("60.0", text(root, R.id.nowWtxt));
		assertTrue(((SeekBar) root.findViewById(R.id.seekbar_man1)).getProgress() > 41);
	}

	/** WalkService, started as the app starts its background tasks, counts accelerometer steps into today's walk and the score card; after 50 still minutes in office hours it reminds. */
	@Test
	public void stepServiceCountsAndRemindsSitting() throws Exception {
		UserInfo user = loginNewUser("13900000003");
		user.sedentaryReminder = true;
		// 10:30 falls inside the hours the sitting reminder accepts, as sittingReminderRules also
		// checks.
		setClock(10, 30);
		dropDaysAfterToday();
		// Marks the device as having a step sensor so that counting goes through the accelerometer
		// path.
		app.getSharedPreferences("health_tools_config", Context.MODE_PRIVATE).edit().putInt("key_sensor_supported", 1).commit();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

		com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils.startBackgroundTasks(app);
		Intent started = shadowOf(app).getNextStartedService();
		// startBackgroundTasks may start other services as well, so started intents are taken
		// until WalkService's.
		while (started != null && !WalkService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(app).getNextStartedService();
		}
		assertNotNull("WalkService started", started);
		// Only create() runs; the test then drives the service itself through flushNow and sensor
		// events.
		WalkService service = Robolectric.buildService(WalkService.class, started).create().get();

		// an hour without steps: the flushes fill today's 10-minute slots with 0
		service.flushNow();
		Walk today = WalkDao.getInstance(app).getCurrentWalk();
		assertEquals(0, today.getSteps());
		// With only zero slots and the switch on, firing the long-rest alarm must post
		// notification id 300.
		fireAlarm("com.ralsadex.mhs.phone.healthapps.ACTION_LONG_REST_REMIND");
		assertNotNull("sedentary reminder", shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(300));

		WrapperActivity tab = open(BmiHomeFragment.class);
		long t = 0;
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Each round moves the sensor clock on 20 ms; z swings ±4 around 9.8 at 2 Hz. The loop
		// stops at 20 steps or after 3000 samples, which is 60 simulated seconds.
		for (int i = 0; i < 3000 && WalkDao.getInstance(app).getCurrentWalk().getSteps() < 20; i++) {
			t += 20_000_000L; // 50 Hz, two steps a second
			float z = (float) (9.8 + 4 * Math.sin(2 * Math.PI * 2 * t / 1e9));
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[]{0, 0, z}).setTimestamp(t).build());
		}
		int steps = WalkDao.getInstance(app).getCurrentWalk().getSteps();
		assertTrue("steps counted: " + steps, steps >= 20);
		// Lets the tab's update reach the main thread before the score card is read.
		idle();
		TextView shown = (TextView) tab.getWindow().getDecorView().findViewById(R.id.vStepCount);
		assertEquals(String.valueOf(steps), shown.getText().toString());
		// Torn down by hand, since only create() was run on the service.
		service.onDestroy();
	}

	/** Drinking: the day's target from gender, age, weight and season, a cup recorded, the 2-hour reminder, the history. */
	@Test
	public void drinkingTargetRecordRemindHistory() throws Exception {
		UserInfo user = loginNewUser("13900000004");
		setClock(10, 0);
		dropDaysAfterToday();
		user.male = false;
		user.birthday = (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 29) + "-05-01"; // age 30 as counted
		user.weight = 600L;
		user.waterReminder = true;
		// Season 0 is the band that adds 0.3 in the target checked below.
		app.getSharedPreferences("health_tools_config", Context.MODE_PRIVATE).edit().putInt("key_season", 0).commit();
		// Schedules the reminder alarms, including the two-hourly drinking reminder looked up
		// below.
		com.ralsadex.mhs.phone.healthapps.common.CommonUtils.startReminders(app);

		Activity drinking = Robolectric.buildActivity(DrinkingActivity.class).setup().get();
		idle();
		// The target below is 1 + 0.07 + 0.04 + 0.12 + 0.3 = 1.53, and 1.53 × 2000 = 3060 ml.
		View page = drinking.getWindow().getDecorView();
		// (1 + 0.07 female + 0.04 age 16-40 + 0.5*60/250 + 0.3 season 0) * 2000
		assertTrue(text(page, R.id.drinking_info), text(page, R.id.drinking_info).contains("3060"));
		GridView cups = (GridView) page.findViewById(R.id.small_cup_gridview);
		cups.performItemClick(null, 0, 0); // 100 ml
		cups.performItemClick(null, 2, 2); // 250 ml
		// Today's history adds up the cups: 100 + 250 = 350 ml.
		assertEquals(350, com.ralsadex.mhs.phone.healthapps.common.CommonUtils.sumHistory(WalkDao.getInstance(app).getTodayDrink().getHistory()));
		idle();
		assertTrue(text(page, R.id.drinking_info), text(page, R.id.drinking_info).contains("350 / 3060"));

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm remind = alarm("com.ralsadex.mhs.phone.healthapps.ACTION_DRINKING_REMIND");
		assertEquals(2 * 3600 * 1000L, remind.interval);
		// Sending the saved PendingIntent runs the reminder as the alarm would; idle lets it post
		// notification id 200.
		remind.operation.send();
		idle();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(200);
		assertNotNull("drink reminder", n);
		// Newer Android versions show a notification only on a registered channel, so the channel
		// it names must exist.
		assertNotNull("on its channel", ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(n.getChannelId()));
		// Tapping the notification must bring up the drinking screen.
		n.contentIntent.send();
		assertEquals(DrinkingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		((GridView) page.findViewById(R.id.bottom_gridview)).performItemClick(null, 1, 1);
		idle();
		// The history tap passes if either the history fragment is in the container or one
		// back-stack entry was added for it.
		assertTrue(drinking.getFragmentManager().findFragmentById(R.id.container) instanceof DrinkHistoryFragment
				|| drinking.getFragmentManager().getBackStackEntryCount() == 1);
	}

	/** Medicine reminders: added in the list (type 0), set at 7, 7/17 or 7/12/17 and raised at their hour, then set for the next. */
	@Test
	public void medicineRemindersAtTheirHours() throws Exception {
		loginNewUser("13900000005");
		setClock(9, 0);
		// Type 0 opens the medicine reminder list.
		Intent intent = com.ralsadex.mhs.phone.healthapps.common.CommonUtils.buildHealthAppIntent(app, 0, null);
		Activity list = Robolectric.buildActivity(HealthAppActivity.class, intent).setup().get();
		View root = list.getWindow().getDecorView();
		// Start of today in the shifted zone; alarm trigger times are compared against it.
		long today = TimeUtils.getTodayStartMillis();

		((EditText) root.findViewById(R.id.medicine_name)).setText("aspirin");
		((RadioGroup) root.findViewById(R.id.medicine_frequency)).check(R.id.medicine_frequency_2);
		root.findViewById(R.id.medicine_add).performClick();
		ShadowAlarmManager.ScheduledAlarm twice = alarm("com.ralsadex.mhs.phone.healthapps.ACTION_MEDICINE_REMIND");
		assertEquals("twice a day, after 7: at 17", today + 17 * 3600000L, twice.triggerAtTime);

		((EditText) root.findViewById(R.id.medicine_name)).setText("vitamin");
		((RadioGroup) root.findViewById(R.id.medicine_frequency)).check(R.id.medicine_frequency_3);
		root.findViewById(R.id.medicine_add).performClick();
		ShadowAlarmManager.ScheduledAlarm thrice = alarm("com.ralsadex.mhs.phone.healthapps.ACTION_MEDICINE_REMIND");
		assertEquals("three times, after 7: at 12", today + 12 * 3600000L, thrice.triggerAtTime);
		ListView shown = (ListView) root.findViewById(R.id.medicine_remind_list);
		assertEquals(2, shown.getAdapter().getCount());
		// Row 1 is the vitamin reminder; its text lists all three hours.
		assertTrue(shown.getAdapter().getItem(1).toString().contains("7:00 12:00 17:00"));

		// Moved to 12:00 before firing, so the reminder's own clock check sees its hour; today is
		// recomputed because the zone changed.
		setClock(12, 0);
		today = TimeUtils.getTodayStartMillis();
		thrice.operation.send();
		idle();
		// Notification id 100 is the one the medicine reminder posts.
		assertNotNull("raised at 12", shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100));
		// After the 12:00 dose, the next of 7, 12 and 17 is 17:00 today.
		assertEquals("next at 17", today + 17 * 3600000L, alarm("com.ralsadex.mhs.phone.healthapps.ACTION_MEDICINE_REMIND").triggerAtTime);
		// The fired reminder records when it last reminded.
		assertTrue(WalkDao.getInstance(app).getMedicineReminds().get(1).lastRemindTime > 0);
	}

	/**
	 * The step heartbeat (every 3 s) keeps detection on; a score-card tap opens the health detail pages of the walk (distance in 公里); its
	 * settings' WeChat button hands WeChat the server's ticket.
	 */
	@Test
	public void heartbeatAndHealthDetail() throws Exception {
		loginNewUser("13900000006");
		app.getSharedPreferences("health_tools_config", Context.MODE_PRIVATE).edit().putInt("key_sensor_supported", 1).commit();
		// detecting is static; clearing it first shows it is the heartbeat that turns it on.
		WalkCounter.detecting = false;
		// Constructing the counter schedules its repeating heartbeat, which is read back as the
		// next scheduled alarm.
		new WalkCounter(app);
		ShadowAlarmManager.ScheduledAlarm beat = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(3000L, beat.interval);
		beat.operation.send();
		idle();
		assertTrue(WalkCounter.detecting);
		assertTrue(shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).getLatestWakeLock().isHeld());

		Walk walk = WalkDao.getInstance(app).getCurrentWalk();
		walk.setSteps(1234);
		WalkDao.getInstance(app).save(walk);
		WrapperActivity tab = open(BmiHomeFragment.class);
		View card = tab.getWindow().getDecorView().findViewById(R.id.vStepCount);
		// The step count text sits inside the card; parents are climbed until one with a click
		// listener, or until null past the root.
		while (card != null && !card.hasOnClickListeners()) {
			card = card.getParent() instanceof View ? (View) card.getParent() : null;
		}
		assertNotNull("the score card is tappable", card);
		card.performClick();
		Intent detail = shadowOf(tab).getNextStartedActivity();
		// The detail Intent names its page by the walk's id.
		assertEquals(walk.id, detail.getLongExtra("extra_which_page", -1));
		Activity screen = Robolectric.buildActivity(HealthDetialActivity.class, detail).setup().get();
		idle();
		assertTrue(screen.getFragmentManager().findFragmentById(R.id.container) instanceof HealthDetailFragment);
		assertTrue(screen.getWindow().getDecorView().findViewById(R.id.pager) != null);
		assertTrue(text(screen.getWindow().getDecorView(), R.id.distance).endsWith("公里"));

		screen.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.title_bar_right_iv1).performClick();
		idle();
		// lastRequest is static, so it is cleared first; the wait then sees only the request made
		// by this click.
		WXAPIFactory.lastRequest = null;
		screen.findViewById(R.id.vUpI2).performClick();
		waitFor(() -> WXAPIFactory.lastRequest != null);
		// The ticket the server issued is row 0 of wechat_ticket.
		String ticket = (String) server.store().table("wechat_ticket").get(0).get("ticket");
		// extMsg must start with that ticket followed by '#'.
		assertTrue(((JumpToBizProfile.Req) WXAPIFactory.lastRequest).extMsg.startsWith(ticket + "#"));
	}

	/** A day opened without step slots gets its sitting bars charted once the step service reports slots for it. */
	@Test
	public void restBarsChartedWhenStepsArriveLater() throws Exception {
		loginNewUser("13900000014");
		app.getSharedPreferences("health_tools_config", Context.MODE_PRIVATE).edit().putInt("key_sensor_supported", 1).commit();
		Walk walk = WalkDao.getInstance(app).getCurrentWalk();
		// A new walk has no rest data, so the screen first opens without sitting bars.
		assertFalse(walk.hasRestData());
		Activity screen = Robolectric.buildActivity(HealthDetialActivity.class,
				new Intent(app, HealthDetialActivity.class).putExtra("extra_which_page", walk.id)).setup().get();
		idle();
		walk.setSteps(30);
		WalkDao.getInstance(app).save(walk);
		// The same local broadcast action the step data change uses; the screen must redraw from
		// the walk in the extra.
		LocalBroadcastManager.getInstance(app).sendBroadcast(
				new Intent("com.ralsadex.mhs.phone.healthapps.ACTION_STEP_DATA_CHANGED").putExtra("extra_walk", walk));
		idle();
		View graph = ((ViewGroup) screen.findViewById(R.id.calorie_coordinate)).getChildAt(0);
		int[] bars = new int[1];
		// Laid out at a fixed 480 by 300 so that draw has a size to work with.
		graph.layout(0, 0, 480, 300);
		// A Canvas subclass counts drawRect calls instead of drawing; the chart must draw 24
		// rectangles.
		graph.draw(new Canvas() {
			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				bars[0]++;
			}
		});
		assertEquals(24, bars[0]);
	}

	/** The sensor test counts while the screen is off, which stops its screen: the wake lock stays held until the screen closes. */
	@Test
	public void sensorTestHoldsWakeLockWhileStopped() throws Exception {
		// Built without extras, the screen shows StepTestFragment, whose wake lock is read just
		// below.
		ActivityController<HealthDetialActivity> test = Robolectric.buildActivity(HealthDetialActivity.class).setup();
		assertTrue(test.get().getFragmentManager().findFragmentById(R.id.container) instanceof StepTestFragment);
		PowerManager.WakeLock lock = shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).getLatestWakeLock();
		// pause and stop model the screen turning off; the lock must stay held through that.
		test.pause().stop();
		assertTrue("held with the screen off", lock.isHeld());
		test.destroy();
		assertFalse("released with the screen", lock.isHeld());
	}

	/** The hourly alarm uploads the unsynced walks; the upload broadcast sends the drinks; both are marked synced. */
	@Test
	public void walksAndDrinksUploadOnAlarm() throws Exception {
		TestAccounts.awayFromMidnight(); // today's drink must stay today's until it is checked
		loginNewUser("13900000007");
		// Dated the day before today, so it is a past day that the upload picks up.
		Walk yesterday = new Walk(WalkDao.todayMillis() - 24 * 3600000L);
		yesterday.setStepData("0,300,21"); // the 10-minute slots the step service left
		// Slots 0 + 300 + 21 = 321 steps, the step_count expected on the server.
		WalkDao.getInstance(app).save(yesterday);
		// A 250 ml drink today, sent later by the upload broadcast.
		WalkDao.getInstance(app).addDrink("250");

		DailyHealthAlarm.startAlarm(app);
		// The hourly alarm is looked up by the full action ActionUtils returns for this suffix.
		ShadowAlarmManager.ScheduledAlarm hourly = alarm(ActionUtils.getAction(app, ".update.DAILYHEALTH_ACTION_ALARM"));
		assertEquals(3600 * 1000L, hourly.interval);
		hourly.operation.send();
		// Polls for up to 1000 idles until the walk at index 0 is marked synced, which is any
		// status above 0.
		for (int i = 0; i < 1000 && WalkDao.getInstance(app).getWalks().get(0).getSyncStatus() <= 0; i++) {
			idle();
		}
		Map<String, Object> sent = null;
		for (Map<String, Object> day : server.store().table("daily_health")) {
			// Keeps the row whose id equals yesterday's walk id; if there were several, the last
			// would win.
			sent = ((Number) day.get("id")).longValue() == yesterday.id ? day : sent;
		}
		assertNotNull("yesterday uploaded", sent);
		assertEquals(321, ((Number) sent.get("step_count")).intValue());
		assertEquals("past day marked synced", 1, WalkDao.getInstance(app).getWalks().get(0).getSyncStatus());

		app.sendBroadcast(new Intent("com.ralsadex.mhs.phone.healthapps.ACTION_UPLOAD_TO_SERVER").setPackage(app.getPackageName()));
		for (int i = 0; i < 1000 && WalkDao.getInstance(app).getTodayDrink().getSyncStatus() <= 0; i++) {
			idle();
		}
		List<Map<String, Object>> drinks = server.store().table("drinking");
		assertEquals(1, drinks.size());
		// The drink record stores entries as time:amount; and must end with the 250 ml added
		// above.
		assertTrue(((String) drinks.get(0).get("record")).endsWith(":250;"));
		assertEquals(1, WalkDao.getInstance(app).getTodayDrink().getSyncStatus());
	}

	/** Body exam (type 7): an item and its value entered, the review (type 8) with range and advice, then its doctors and drugs (type 9: each once, the footer gone after the last page), a drug opening its page. */
	@Test
	public void bodyExamEntryReviewDoctorsDrugs() throws Exception {
		UserInfo user = loginNewUser("13900000008");
		user.male = true;
		user.birthday = "1980-01-01";
		BodyExam item = null;
		for (BodyExam e : BodyExamManager.getInstance(app).getBodyExams()) {
			// Keeps the first item of type RANGE, or null if there is none.
			item = item == null && e.getType() == BodyExam.ExamType.RANGE ? e : item;
		}
		assertNotNull("a ranged item in body_exam.db", item);
		Activity entry = Robolectric.buildActivity(HealthAppActivity.class,
				com.ralsadex.mhs.phone.healthapps.common.CommonUtils.buildHealthAppIntent(app, 7, null)).setup().get();
		ListView rows = (ListView) entry.findViewById(R.id.body_exam_listview);
		// The first row after the header is the entry row.
		View row = rows.getChildAt(rows.getHeaderViewsCount());
		AutoCompleteTextView name = (AutoCompleteTextView) row.findViewById(R.id.vExamItem);
		// Calls the suggestion listener directly, as if the item had been chosen, with its id as
		// the row id.
		name.getOnItemClickListener().onItemClick(null, null, 0, item.getId());
		((EditText) row.findViewById(R.id.exam_item_input_edittext)).setText("999");
		// The footer submits the entries and opens the review, checked as type 8.
		entry.findViewById(R.id.foot_layout).performClick();

		Intent review = shadowOf(entry).getNextStartedActivity();
		assertEquals(8, review.getIntExtra("extra_which_fragment", -1));
		Activity reviewed = Robolectric.buildActivity(HealthAppActivity.class, review).setup().get();
		ListView results = (ListView) reviewed.findViewById(R.id.body_exam_list);
		View result = results.getChildAt(results.getHeaderViewsCount());
		assertTrue(text(result, R.id.input_value).startsWith("999"));
		assertTrue(text(result, R.id.normal_range).length() > 0);

		result.findViewById(R.id.doctor_list).performClick();
		Intent doctors = shadowOf(reviewed).getNextStartedActivity();
		assertEquals("com.ralsadex.mhs.phone.action.doctor.LIST", doctors.getAction());
		assertEquals(item.getName(), doctors.getStringExtra("keywords"));
		// For this male profile, the doctor list Intent carries sex 0.
		assertEquals(0, doctors.getIntExtra("sex", -1));
		// Two drugs named after the item, so the keyword search returns exactly two rows.
		server.store().table("drug").add(stubserver.Json.obj("id", 31L, "name", item.getName() + " tablets", "companyName", "c", "type", 1));
		server.store().table("drug").add(stubserver.Json.obj("id", 32L, "name", item.getName() + " capsules", "companyName", "c", "type", 1));
		result.findViewById(R.id.medical_list).performClick();
		Intent drugs = shadowOf(reviewed).getNextStartedActivity();
		assertEquals(9, drugs.getIntExtra("extra_which_fragment", -1));
		Activity drugList;
		// The store's monitor is held while the list is built and idled, so any server work that
		// locks the store waits until after layout.
		synchronized (server.store()) { // the first page answers after the list is laid out, as over a network
			drugList = Robolectric.buildActivity(HealthAppActivity.class, drugs).setup().get();
			idle();
		}
		assertTrue(drugList.getFragmentManager().findFragmentById(R.id.container) instanceof DrugListFragment);
		ListView drugRows = (ListView) drugList.findViewById(R.id.doctorListView);
		// Waits until rows have arrived and the loading footer is gone.
		TestAccounts.waitFor(() -> drugRows.getAdapter().getCount() > drugRows.getHeaderViewsCount() && drugRows.getFooterViewsCount() == 0);
		assertEquals(2, drugRows.getAdapter().getCount() - drugRows.getHeaderViewsCount());
		drugRows.performItemClick(null, drugRows.getHeaderViewsCount(), 0);
		Intent info = shadowOf(drugList).getNextStartedActivity();
		// The first drug row, id 31, is the one opened.
		assertEquals(31L, info.getLongExtra(ExtraKeys.drugIdKey, 0));
		// Resolving the Intent through the package manager checks that it reaches DrugInfoActivity
		// as declared.
		assertEquals(com.ralsadex.mhs.phone.main.ui.DrugInfoActivity.class.getName(), app.getPackageManager().resolveActivity(info, 0).activityInfo.name);
	}

	/** Body exam search: each character typed into an item's name queries body_exam.db again; the replaced suggestions' cursor is closed. */
	@Test
	public void bodyExamSearchClosesReplacedCursor() throws Exception {
		loginNewUser(TestAccounts.newPhone("139"));
		Activity entry = Robolectric.buildActivity(HealthAppActivity.class,
				com.ralsadex.mhs.phone.healthapps.common.CommonUtils.buildHealthAppIntent(app, 7, null)).setup().get();
		ListView rows = (ListView) entry.findViewById(R.id.body_exam_listview);
		AutoCompleteTextView name = (AutoCompleteTextView) rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.vExamItem);
		// Each setText runs a new query on body_exam.db and replaces the adapter's cursor.
		name.setText("a");
		android.database.Cursor first = ((android.widget.CursorAdapter) name.getAdapter()).getCursor();
		assertNotNull(first);

		name.setText("ab");
		assertTrue("the cursor of the replaced search closed", first.isClosed());
		assertFalse(((android.widget.CursorAdapter) name.getAdapter()).getCursor().isClosed());
	}

	// ---- the rules the jobs rest on ----

	/** Drink target bands (gender, age, weight, season), the body-based target amount, and the reminder's gates: hours 7-23, target reached, reminders off. */
	@Test
	public void drinkTargetAndReminderRules() throws Exception {
		UserInfo user = loginNewUser("13900000011");
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		user.male = true;
		user.birthday = (year - 49) + "-01-01"; // 50: band 41-70
		user.weight = 800L; // 80 kg
		// Season 2 adds 0.2; with 0.05 for a man, 0.03 for age 50 and 0.5 × 80 / 250 = 0.16, the
		// factor is 1.44, and 1.44 × 2000 = 2880 ml.
		app.getSharedPreferences("health_tools_config", Context.MODE_PRIVATE).edit().putInt("key_season", 2).commit();
		// (1 + 0.05 male + 0.03 + 0.5*80/250 + 0.2) * 2000
		assertEquals(2880, com.ralsadex.mhs.phone.healthapps.common.CommonUtils.computeDailyTarget(DrinkConfig.load(app, user)), 1);
		user.height = 170L; // reference (170 - 100) * 0.9 = 63 kg; 80 kg deviates 17/63
		assertEquals(6349, com.ralsadex.mhs.phone.healthapps.common.CommonUtils.computeTargetAmount(user));

		user.waterReminder = true;
		// Today's drink starts empty, so only the hour and the switch decide the first checks.
		Drink today = WalkDao.getInstance(app).getTodayDrink();
		setClock(6, 30);
		assertFalse("not before 7", com.ralsadex.mhs.phone.healthapps.common.CommonUtils.shouldShowDrinkRemind(app, today));
		setClock(23, 10);
		assertFalse("not after 23", com.ralsadex.mhs.phone.healthapps.common.CommonUtils.shouldShowDrinkRemind(app, today));
		// At 23:10 there is no reminder time left today, which getDrinkRemindTime reports as -1.
		assertEquals(-1, com.ralsadex.mhs.phone.healthapps.common.CommonUtils.getDrinkRemindTime(app));
		setClock(15, 0);
		assertTrue(com.ralsadex.mhs.phone.healthapps.common.CommonUtils.shouldShowDrinkRemind(app, today));
		// 2500 + 400 = 2900 ml already drunk, above the 2880 ml target.
		today.setHistory("1000:2500;2000:400;");
		assertFalse("target reached", com.ralsadex.mhs.phone.healthapps.common.CommonUtils.shouldShowDrinkRemind(app, today));
		today.setHistory("");
		user.waterReminder = false;
		assertFalse("reminder off", com.ralsadex.mhs.phone.healthapps.common.CommonUtils.shouldShowDrinkRemind(app, today));
	}

	/** Medicine hours: once (7), twice (7, 17), three times (7, 12, 17), rolling to tomorrow's 7; closed or off-hour reminders stay silent. */
	@Test
	public void medicineHourRules() throws Exception {
		// One day in milliseconds; a time after the last dose rolls to 7:00 tomorrow.
		long day = 24 * 3600000L;
		setClock(6, 0);
		long today = TimeUtils.getTodayStartMillis();
		// Argument 0 is once a day: at 6:00 the 7:00 dose is still ahead.
		assertEquals(today + 7 * 3600000L, com.ralsadex.mhs.phone.healthapps.common.CommonUtils.getMedicineRemindTime(0));
		setClock(8, 0);
		today = TimeUtils.getTodayStartMillis();
		// At 8:00, once a day is past 7:00, so the next is 7:00 tomorrow.
		assertEquals(today + day + 7 * 3600000L, com.ralsadex.mhs.phone.healthapps.common.CommonUtils.getMedicineRemindTime(0));
		assertEquals(today + 17 * 3600000L, com.ralsadex.mhs.phone.healthapps.common.CommonUtils.getMedicineRemindTime(1));
		setClock(13, 0);
		today = TimeUtils.getTodayStartMillis();
		// Three times a day at 13:00: 12:00 has passed, so 17:00 is next.
		assertEquals(today + 17 * 3600000L, com.ralsadex.mhs.phone.healthapps.common.CommonUtils.getMedicineRemindTime(2));
		setClock(18, 0);
		today = TimeUtils.getTodayStartMillis();
		// Twice a day at 18:00: 7:00 and 17:00 have both passed, so the next is 7:00 tomorrow.
		assertEquals(today + day + 7 * 3600000L, com.ralsadex.mhs.phone.healthapps.common.CommonUtils.getMedicineRemindTime(1));

		MedicineRemind remind = new MedicineRemind();
		remind.frequency = "2";
		setClock(12, 0);
		assertTrue(com.ralsadex.mhs.phone.healthapps.common.CommonUtils.shouldShowMedicineRemind(app, remind));
		remind.closed = 1;
		assertFalse("closed", com.ralsadex.mhs.phone.healthapps.common.CommonUtils.shouldShowMedicineRemind(app, remind));
		remind.closed = 0;
		setClock(13, 0);
		assertFalse("not its hour", com.ralsadex.mhs.phone.healthapps.common.CommonUtils.shouldShowMedicineRemind(app, remind));
	}

	/** The sitting reminder needs office hours, the switch on, 50 minutes since the last one and five still slots. */
	@Test
	public void sittingReminderRules() throws Exception {
		UserInfo user = loginNewUser("13900000012");
		user.sedentaryReminder = true;
		app.getSharedPreferences("health_tools_config", Context.MODE_PRIVATE).edit().putInt("key_sensor_supported", 1).commit();
		setClock(10, 30);
		Walk walk = WalkDao.getInstance(app).getCurrentWalk();
		walk.setSteps(0); // slots up to now: 0
		assertTrue(com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils.isLongRestRemindTime(app));
		user.sedentaryReminder = false;
		assertFalse("switch off", com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils.isLongRestRemindTime(app));
		user.sedentaryReminder = true;
		setClock(13, 0);
		walk.setSteps(0);
		assertFalse("lunch break", com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils.isLongRestRemindTime(app));
		setClock(15, 0);
		// 12 steps land in the latest slot, which breaks the run of still slots.
		walk.setSteps(12);
		assertFalse("walked in the last slot", com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils.isLongRestRemindTime(app));
		// Turning the trailing 12 back into 0 makes the last slot still again, so only the
		// 30-minute-old timestamp set below can block the reminder.
		walk.setStepData(walk.getStepData().replaceAll("12$", "0"));
		app.getSharedPreferences("health_tools_config", Context.MODE_PRIVATE).edit()
				.putLong("key_long_rest_last_timestamp", System.currentTimeMillis() - 30 * 60000L).commit();
		assertFalse("reminded 30 min ago", com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils.isLongRestRemindTime(app));
	}

	/** A refused upload leaves the walks unsynced; the drink upload runs at most once a day. */
	@Test
	public void refusedAndRepeatedUploads() throws Exception {
		TestAccounts.awayFromMidnight(); // today's drink must stay today's until it is checked
		loginNewUser("13900000013");
		Walk yesterday = new Walk(WalkDao.todayMillis() - 24 * 3600000L);
		yesterday.setStepData("40");
		WalkDao.getInstance(app).save(yesterday);
		String token = AppInfo.accessToken;
		// An unknown token makes the server refuse the upload.
		AppInfo.accessToken = "revoked";
		final Integer[] code = new Integer[1];
		// The callback stores the response code; the loop waits up to 1000 idles for it.
		DailyHealthAlarm.uploadUnsynced(app, (c, message) -> code[0] = c);
		for (int i = 0; i < 1000 && code[0] == null; i++) {
			idle();
		}
		assertNotNull(code[0]);
		assertTrue(code[0] != 200);
		assertTrue(server.store().table("daily_health").isEmpty());
		// Still 0: a refused upload must not mark the walk synced.
		assertEquals(0, WalkDao.getInstance(app).getWalks().get(0).getSyncStatus());

		// The real token is restored, so the drink upload goes through.
		AppInfo.accessToken = token;
		WalkDao.getInstance(app).addDrink("100");
		Intent upload = new Intent("com.ralsadex.mhs.phone.healthapps.ACTION_UPLOAD_TO_SERVER").setPackage(app.getPackageName());
		app.sendBroadcast(upload);
		for (int i = 0; i < 1000 && WalkDao.getInstance(app).getTodayDrink().getSyncStatus() <= 0; i++) {
			idle();
		}
		assertEquals(1, WalkDao.getInstance(app).getTodayDrink().getSyncStatus());
		// A second drink on the same day, after a successful sync.
		WalkDao.getInstance(app).addDrink("200");
		app.sendBroadcast(upload);
		// Ten idles, about 200 ms, give a second upload time to arrive if one were sent.
		for (int i = 0; i < 10; i++) {
			idle();
		}
		assertTrue("same day: not sent again", ((String) server.store().table("drinking").get(0).get("record")).endsWith(":100;"));
	}

	/** Slimming: a guest goes straight to the weight record without the server; a weight giving BMI 50 or more is refused. */
	@Test
	public void guestSlimmingAndImplausibleWeight() throws Exception {
		// With no login, UserMgr gives the anonymous guest.
		UserMgr.init(app);
		UserInfo guest = UserMgr.getCurrentUser();
		assertEquals("anonymous", guest.name);
		guest.height = 160L;
		guest.weight = 600L;
		WrapperActivity setup = open(SetSlimFragment.class);
		setup.getFragment().getView().findViewById(R.id.getsBtn).performClick();
		Intent next = shadowOf(setup).getNextStartedActivity();
		assertEquals(RecordWeightFragment.class, next.getSerializableExtra(ExtraKeys.classKey));
		// On the guest path, the setup screen finishes and sends nothing to the server.
		assertTrue(setup.isFinishing());
		assertTrue(server.store().table("preference").isEmpty());

		WrapperActivity record = Robolectric.buildActivity(WrapperActivity.class, next).setup().get();
		View root = record.getFragment().getView();
		int saved = WeightDao.getInstance(app).listAll().size();
		root.findViewById(R.id.getsBtn).performClick();
		// The first child of the weight layout is the kilogram wheel.
		WheelVerticalView kilos = (WheelVerticalView) ((ViewGroup) root.findViewById(R.id.vWeightALayout)).getChildAt(0);
		kilos.setCurrentItem(130 - 3); // 130 kg at 160 cm: BMI 50.8
		root.findViewById(R.id.ok).performClick();
		// The refused weight leaves the record count unchanged and shows the rule toast.
		assertEquals(saved, WeightDao.getInstance(app).listAll().size());
		assertEquals("您设置的体重不符合规则", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	private static final TimeZone ZONE = TimeZone.getDefault();

	/** Sets the wall clock's hour by moving the default time zone (the code reads Calendar.getInstance()). */
	private static void setClock(int hour, int minute) {
		long day = 24 * 3600000L;
		// Time from the current UTC time of day to h:m, folded into [0, day). Example: at 08:15
		// UTC with a 10:30 target this is 2 h 15 min, so the zone becomes GMT+02:15.
		long offset = ((hour * 3600000L + minute * 60000L - System.currentTimeMillis() % day) % day + day) % day;
		// More than 12 hours is taken the other way: a 22:00 target at 08:00 UTC gives 14 h, which
		// becomes -10 h and the zone GMT-10:00.
		if (offset > day / 2) {
			offset -= day;
		}
		// Rounds up to whole minutes so the shifted clock is at or just after h:m; -599.5 minutes
		// becomes -599.
		long minutes = (long) Math.ceil(offset / 60000.0); // not before h:m
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
	}

	/**
	 * The app's start made today's walk and drink rows in the machine's zone; after setClock's zone, such a row can fall
	 * after today (as from 0:00 to 10:00 UTC for 10:00), and the pages would show it as the last day in place of today.
	 * After a test that kept the daily-health database open, the start wrote its rows there, and this one has none yet.
	 */
	private void dropDaysAfterToday() {
		// If there is no database file yet, there are no rows to drop.
		if (!app.getDatabasePath("daily_health.db").exists()) {
			return;
		}
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
				app.getDatabasePath("daily_health.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
		// Deletes rows in both tables dated after the start of today in the current zone.
		String[] today = { String.valueOf(WalkDao.todayMillis()) };
		db.delete("walk", "date > ?", today);
		db.delete("drink", "date > ?", today);
		db.close();
	}

	private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
		ShadowAlarmManager.ScheduledAlarm found = null;
		// Keeps the last alarm in the shadow's list with the action; if none matches, the test
		// fails.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				found = a;
			}
		}
		assertNotNull(action + " scheduled", found);
		return found;
	}

	private void fireAlarm(String action) throws Exception {
		// Runs the alarm's PendingIntent directly, then idles so its work reaches the main thread.
		alarm(action).operation.send();
		idle();
	}

	private WrapperActivity open(Class<? extends Fragment> cls) {
		Intent intent = new Intent(app, WrapperActivity.class).putExtra(ExtraKeys.classKey, cls);
		WrapperActivity a = Robolectric.buildActivity(WrapperActivity.class, intent).setup().get();
		// One idle, so work posted while the fragment was set up has run.
		idle();
		return a;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void idle() {
		try {
			// The sleep lets background threads move on before queued main-looper tasks run; an
			// interrupt is rethrown unchecked, so callers need not declare it.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
