/*
 * Robolectric tests that drive the health-centre screens from the user's side and check what those
 * screens store and show. Before each test, setUp starts a local test server, wipes the part's
 * singletons, database and preferences through newPhone, puts the phone on Wi-Fi, and registers
 * and logs in a new user, whose id becomes the current member. Each test opens screens through
 * WrapperActivity, the home activity or follow, clicks views, and pumps the main looper with idle.
 * It then checks four things: the '|'-joined text of the visible views, row counts read straight
 * from hlth_ctr.db, the server's health_data table, and the alarms held by the shadow
 * AlarmManager. The helpers are static and share only the application context and the database
 * file, so a test's order of calls decides what each helper sees.
 */
package com.ralsadex.mhs.phone.healthcenter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.mhs.android.b.TokenManager;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.TestAccounts;
import com.ralsadex.mhs.phone.slim.RecordWeightFragment;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

import android.app.AlarmManager;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsadex.mhs.phone.alarm.AlarmScheduler;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyFat;
import com.ralsadex.mhs.phone.healthcenter.bean.BpHeart;
import com.ralsadex.mhs.phone.healthcenter.bean.Glucose;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.database.BodyDataDao;
import com.ralsadex.mhs.phone.healthcenter.database.BpHeartStore;
import com.ralsadex.mhs.phone.healthcenter.database.CaloriesStore;
import com.ralsadex.mhs.phone.healthcenter.database.GlucoseStore;
import com.ralsadex.mhs.phone.healthcenter.database.TemperatureDao;
import com.ralsadex.mhs.phone.healthcenter.database.WeightDao;
import com.ralsadex.mhs.phone.healthcenter.ui.HlthCtrEnterWrapperActivity;
import com.ralsadex.mhs.phone.healthcenter.ui.adddata.ItemPickerDialog;
import com.ralsadex.mhs.phone.healthcenter.ui.bloodpressure.BloodPressureFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.bp.BpResultFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.fat.FatTestFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.glucose.GlucoseTestFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.history.HistoryFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.scan.DeviceListFragment;
import com.ralsadex.mhs.phone.healthcenter.view.LineChart;
import com.ralsadex.mhs.phone.storage.PreferenceStore;
import com.ralsadex.mhs.stubdevices.HealthDeviceSimulator;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Map;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.ralsadex.mhs.phone.healthcenter.device.BluetoothDeviceService;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.telephony.TelephonyManager;
import com.ralsadex.mhs.phone.healthcenter.bean.Exercise;
import com.ralsadex.mhs.phone.healthcenter.ui.sport.SportFragment;
import com.ralsadex.mhs.phone.healthcenter.ui.temp.TempFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.ralsadex.mhs.phone.TestAccounts.waitFor;

/** The health centre's jobs from the program's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HealthCenterJobsTest {

    /**
     * Serves as both the preference file name and the key inside it under which the advice text is
     * read back.
     */
    private static final String SUGGEST = "com.ralsadex.mhs.phone.healthcenter.suggest";
    /**
     * Started fresh in every setUp; the upload tests read its health_data table through store().
     */
    private StubServer server;
    /**
     * The id registration returned, compared with the current member's _id once login has run.
     */
    private long userId;
    private String phone;

    /** A new phone on Wi-Fi, a registered user logged in through the app's own session code (as SessionTest does). */
    @Before
    public void setUp() throws Exception {
        // Started before registration and login so that both calls have a server to reach.
        server = TestAccounts.startServer();
        // Runs before login so that no store or preference left by an earlier test in the same JVM
        // carries over into this one.
        newPhone();
        onWifi();
        phone = TestAccounts.newPhone("139");
        userId = TestAccounts.registerAndVerify(phone, "secret1");
        // The login helper returns the code the app's password-login callback received, and a
        // value other than 200 stops setUp here.
        assertEquals(200, login(RuntimeEnvironment.getApplication(), phone, "secret1"));
        idle();
    }

    @After
    public void tearDown() throws Exception {
        com.ralsadex.mhs.phone.healthcenter.ui.HealthCtrUiSwitch.disable();
        // Stopped after every test so that the next setUp starts a server with an empty store.
        TestAccounts.stopServer(server);
    }

    /** Slim tab's weight record screen, title button: the health centre home (weight trend) with its four tabs, for the logged-in user. */
    @Test
    public void homeFromWeightScreen() throws Exception {
        WeightDao.getInstance(app()).saveWeightRecord(90f, "2026-12-01 08:00:00", 0);
        WrapperActivity weight = open(RecordWeightFragment.class);
        // The title bar's right icon starts an activity, and follow launches that activity with
        // the same intent.
        Activity home = follow(weight, R.id.title_bar_right_iv1);
        // day tab: the latest weight, its level and the server's advice on it (BMI 90 kg / 1.7 m²)
        waitFor(() -> text(home).contains("肥胖，"));

        // The login in setUp made the registered user the health centre's current member.
        assertEquals(userId, HlthCtrApplication.currentMember._id);
        String shown = text(home);
        // Because collect joins visible texts with '|', this substring requires the four tab
        // labels to be adjacent visible TextViews in this order.
        assertTrue(shown, shown.contains("体重趋势") && shown.contains("|日|月|年|综合指导|"));
        // The body-fat row shows "暂无数据" because only a weight was saved for this user.
        assertTrue(shown, shown.contains("|体重 : 90.0kg|") && shown.contains("|体脂|测量|暂无数据"));
        clickText(home, "月");
        // The year tab is the one that shows the member's phone number and the last two item names
        // checked below.
        clickText(home, "年");
        // the weight trend's items, under the member's profile
        waitFor(() -> text(home).contains("|" + phone + "|") && text(home).endsWith("|体重|体脂"));
        // Only the advice view's presence is awaited here; its text is checked in
        // dailyAdviceAndMidnightAlarm.
        clickText(home, "综合指导");
        waitFor(() -> home.findViewById(R.id.tvSuggestContent) != null);
    }

    /** Settings of the home: add an item, remove one, drag one to another place; the order is kept. */
    @Test
    public void chooseAndOrderItems() throws Exception {
        // setup() takes the activity through create, start and resume, so the home is fully shown
        // before the settings click.
        ActivityController<HlthCtrEnterWrapperActivity> home = Robolectric.buildActivity(HlthCtrEnterWrapperActivity.class).setup();
        idle();
        Activity setup = follow(home.get(), R.id.title_bar_right_iv1);
        idle();
        // Seven rows are expected in the unchosen list: the ten items minus the three in the
        // default choice /0/8/9/.
        waitFor(() -> ((ListView) setup.findViewById(R.id.listView2)).getAdapter().getCount() == 7);

        // Clicking item 2's button in the unchosen list appends it to the saved order, giving
        // /0/8/9/2/.
        clickButtonOfItem((ListView) setup.findViewById(R.id.listView2), 2);
        waitFor(() -> "/0/8/9/2/".equals(itemIds()));
        // Clicking item 8's button in the chosen list removes it, so /0/8/9/2/ becomes /0/9/2/.
        clickButtonOfItem((ListView) setup.findViewById(R.id.listView1), 8);
        waitFor(() -> "/0/9/2/".equals(itemIds()));

        ListView added = (ListView) setup.findViewById(R.id.listView1);
        // each click reloads the lists in the background: the drag needs the last reload shown
        waitFor(() -> added.getChildCount() == 3 && Integer.valueOf(2).equals(added.getChildAt(2).findViewById(R.id.btn_selected).getTag()));
        // Row 0 (item 0) is dropped on row 2, so the order /0/9/2/ becomes /9/2/0/, as the
        // assertion below expects.
        drag(added, 0, 2);
        assertEquals("/9/2/0/", itemIds());
    }

    /** Month tab: each item's row opens its screen with its chart. */
    @Test
    public void itemScreensWithCharts() throws Exception {
        // All ten item ids are saved, so the month list holds ten item rows after its header row;
        // hence the count of at least 11 below.
        HlthCtrPrefs.getInstance().saveString(app(), "healthItemIds", "/0/1/2/3/4/5/6/7/8/9/");
        ActivityController<HlthCtrEnterWrapperActivity> home = Robolectric.buildActivity(HlthCtrEnterWrapperActivity.class).setup();
        idle();
        clickText(home.get(), "月");
        String[] names = app().getResources().getStringArray(R.array.health_items);
        // The units are indexed by item type, like the names above, and the last item has no unit.
        String[] units = { "步", "cal", "kg", "℃", "mmHg", "mmol/L", "bpm", "%", "次", "" };
        for (int item = 0; item < 10; item++) {
            // The list is looked up again on each pass because pausing and resuming the home may
            // rebuild its views.
            ListView list = visibleList(home.get().getWindow().getDecorView());
            waitFor(() -> list.getAdapter().getCount() >= 11);
            // Position item+1 skips the header row at position 0, so each click reaches item type
            // item.
            list.performItemClick(null, item + 1, 0);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            Intent next = shadowOf(home.get()).getNextStartedActivity();
            assertNotNull("item " + item, next);
            ActivityController<WrapperActivity> screen = Robolectric.buildActivity(WrapperActivity.class, next).setup();
            idle();
            LineChart chart = (LineChart) screen.get().findViewById(R.id.chart1);
            assertEquals(names[item], ((TextView) screen.get().findViewById(R.id.title_bar_title)).getText().toString());
            assertNotNull("chart of item " + item, chart);
            assertEquals("unit of item " + item, units[item], chart.getUnite());
            // The item screen is torn down and the home paused and resumed, so the next pass
            // starts from the home as a user returning to it would.
            screen.pause().stop().destroy();
            home.pause().resume();
            idle();
        }
    }

    /** Month tab: a tap on the list's header row leaves the items' rows working. */
    @Test
    public void headerTapKeepsItemsWorking() throws Exception {
        ActivityController<HlthCtrEnterWrapperActivity> home = Robolectric.buildActivity(HlthCtrEnterWrapperActivity.class).setup();
        idle();
        clickText(home.get(), "月");
        ListView list = visibleList(home.get().getWindow().getDecorView());
        waitFor(() -> list.getAdapter().getCount() >= 2);
        // The header row at position 0 is tapped first; the tap on row 1 must still start an
        // activity afterwards.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        assertNotNull(shadowOf(home.get()).getNextStartedActivity());
    }

    /** Weight screen, add data: a weight of 200 or more is refused, 65.5 is saved in hlth_ctr.db and shown. */
    @Test
    public void manualEntryOfWeight() throws Exception {
        // The weight item is type 2 and is shown by BloodPressureFragment, opened with the same
        // extras the month tab uses.
        WrapperActivity screen = openItem(BloodPressureFragment.class, 2);
        screen.findViewById(R.id.btnAddData).performClick();
        idle();
        // The add-data dialog takes the place of the fragment in R.id.container.
        Fragment dialog = screen.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(dialog instanceof ItemPickerDialog);

        ((EditText) dialog.getView().findViewById(R.id.etValue1)).setText("250");
        dialog.getView().findViewById(R.id.btnSave).performClick();
        idle();
        // The value 250 is refused: no row is written, and the dialog stays added so the user can
        // correct it.
        assertEquals(0, rows("weight"));
        assertTrue(dialog.isAdded());

        ((EditText) dialog.getView().findViewById(R.id.etValue1)).setText("65.5");
        dialog.getView().findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(1, rows("weight"));
        // A save that is accepted removes the dialog, which is the same signal enter() uses for
        // success.
        assertFalse(dialog.isAdded());
        assertEquals(65.5f, WeightDao.getInstance(app()).getLatest().weight, 0.01f);
        assertTrue(text(screen.getWindow().getDecorView()).contains("65.5"));
    }

    /** Weight screen, history button: the stored readings, newest first. */
    @Test
    public void historyOfAnItem() throws Exception {
        WeightDao.getInstance(app()).saveWeightRecord(70f, "2026-11-01 08:00:00", 0);
        WeightDao.getInstance(app()).saveWeightRecord(68f, "2026-12-01 08:00:00", 0);
        WrapperActivity screen = openItem(BloodPressureFragment.class, 2);
        screen.findViewById(R.id.title_bar_right_iv1).performClick();
        idle();
        Fragment history = screen.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(history instanceof HistoryFragment);
        String shown = text(history.getView());
        // The indexOf checks require "68.0kg" to be present and to come before "70.0kg", so the
        // later reading is listed first.
        assertTrue(shown, shown.indexOf("68.0kg") >= 0 && shown.indexOf("68.0kg") < shown.indexOf("70.0kg"));
    }

    /** Blood pressure screen, connect: the stand-in monitor is found and connected, its reading stored and shown. */
    @Test
    public void deviceReadingIsStored() throws Exception {
        WrapperActivity screen = openItem(BpResultFragment.class, 4);
        // The service binding is registered before Connect is clicked, so the app's bind call
        // finds the device service with device type 2.
        bindDeviceService(2);
        screen.findViewById(R.id.btnConnectDevice).performClick();
        idle();
        Fragment list = screen.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(list instanceof DeviceListFragment);

        // The simulator delivers systolic 135, diastolic 85 and heart rate 72 to the screen for
        // device type 2.
        HealthDeviceSimulator.deliver(screen, 2, "135", "85", "72");
        idle();

        String shown = text(list.getView());
        // The device list names the connected monitor, and the reading is checked in both the
        // database and the store.
        assertTrue(shown, shown.contains("eBlood-Pressure"));
        assertEquals(1, rows("bp_heart"));
        BpHeart bp = BpHeartStore.getInstance(app()).getAll().get(0);
        assertEquals(135, bp.sbp);
        assertEquals(85, bp.dbp);
        assertEquals(72, bp.heartRate);
    }

    /** A glucose reading entered by hand goes to the server and is marked synced; a new phone downloads it. */
    @Test
    public void uploadAndDownloadReadings() throws Exception {
        // The 6.2 reading is entered on the glucose screen, item type 5.
        assertTrue(enter(GlucoseTestFragment.class, 5, "6.2"));
        waitFor(() -> !server.store().table("health_data").isEmpty());
        Map<String, Object> sent = server.store().table("health_data").get(0);
        // The memberId is compared as text so that the check holds whether the store kept it as a
        // number or a string.
        assertEquals(1, ((Number) sent.get("dataType")).intValue());
        assertEquals(String.valueOf(userId), String.valueOf(sent.get("memberId")));
        // The upload counts as done only once the local row is flagged is_synced = 1, not merely
        // when the server row appears.
        waitFor(() -> synced("glucose") == 1);

        // a new phone: nothing stored locally
        newPhone();
        assertEquals(0, rows("glucose"));
        // Opening the home is what starts the download; no other call in this test asks for it.
        Robolectric.buildActivity(HlthCtrEnterWrapperActivity.class).setup();
        waitFor(() -> rows("glucose") == 1);
        assertEquals(6.2f, GlucoseStore.getInstance(app()).getAll().get(0).glucose, 0.01f);
    }

    /** Day tab, glucose row: 8.0 entered as fasting, not diabetic (the entry's defaults) is graded on the range shown, 3.9-7.0. */
    @Test
    public void dayGlucoseGradedOnItsOwnRange() throws Exception {
        assertTrue(enter(GlucoseTestFragment.class, 5, "8.0"));
        // With only item 5 chosen, the day tab shows just the glucose row and its range.
        HlthCtrPrefs.getInstance().saveString(app(), "healthItemIds", "/5/");
        Activity home = Robolectric.buildActivity(HlthCtrEnterWrapperActivity.class).setup().get();
        // The range bounds appear as their own TextViews, each followed by its unit.
        waitFor(() -> text(home).contains("|3.9mmol/L|7.0mmol/L"));
        assertTrue(text(home), text(home).contains("|血糖测量结果:偏高|"));
    }

    /** A blood pressure reading sent to the server comes back to a new phone when the health centre opens. */
    @Test
    public void downloadBloodPressure() throws Exception {
        assertTrue(enter(BpResultFragment.class, 4, "125", "82", "70"));
        waitFor(() -> synced("bp_heart") == 1);
        newPhone();
        Robolectric.buildActivity(HlthCtrEnterWrapperActivity.class).setup();
        waitFor(() -> rows("bp_heart") == 1);
        BpHeart bp = BpHeartStore.getInstance(app()).getAll().get(0);
        assertEquals(125, bp.sbp);
        assertEquals(82, bp.dbp);
    }

    /** Advice tab: the server's advice on the chosen items; the midnight alarm fetches and stores it again. */
    @Test
    public void dailyAdviceAndMidnightAlarm() throws Exception {
        // The helper moves the clock away from midnight, so the app setting its alarm and the test
        // computing its own midnight land on the same next day.
        TestAccounts.awayFromMidnight(); // the app sets the alarm for the next midnight, the test reckons it later
        ActivityController<HlthCtrEnterWrapperActivity> home = Robolectric.buildActivity(HlthCtrEnterWrapperActivity.class).setup();
        idle();
        clickText(home.get(), "综合指导");
        waitFor(() -> home.get().findViewById(R.id.tvSuggestContent) != null
                && ((TextView) home.get().findViewById(R.id.tvSuggestContent)).getText().length() > 0);
        String advice = ((TextView) home.get().findViewById(R.id.tvSuggestContent)).getText().toString();
        assertTrue(advice, advice.contains("睡眠"));

        // The alarm is matched by its intent action alone, whatever its trigger time.
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor("com.ralsadex.mhs.phone.update.SUGGESTION_ACTION_ALARM");
        assertNotNull(alarm);
        // Seconds and milliseconds are left as they are; the comparison below divides by 60000, so
        // only the minute counts. Set at 10:15:42, for example, the value becomes 00:00:42 the
        // next day and matches an alarm at 00:00:00.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.add(Calendar.DATE, 1);
        assertEquals(midnight.getTimeInMillis() / 60000, alarm.getTriggerAtMs() / 60000);
        // The alarm repeats once a day, after its first trigger at midnight.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Clearing the stored advice first means the value read after the alarm fires must have
        // been written by the alarm's own fetch.
        PreferenceStore.getInstance(app(), SUGGEST).getPreferences().edit().clear().commit(); // the advice tab stored it already
        // The alarm's PendingIntent is sent at once, in place of waiting for midnight.
        alarm.operation.send();
        waitFor(() -> PreferenceStore.getInstance(app(), SUGGEST).getString(SUGGEST, null) != null);
        // The fetched advice must match the text the advice tab showed.
        assertEquals(advice, PreferenceStore.getInstance(app(), SUGGEST).getString(SUGGEST, null));
    }

    /** Leaving the health centre releases its midnight advice alarm, which would otherwise run on the closed screen. */
    @Test
    public void leavingReleasesAdviceAlarm() throws Exception {
        ActivityController<HlthCtrEnterWrapperActivity> home = Robolectric.buildActivity(HlthCtrEnterWrapperActivity.class).setup();
        idle();
        assertNotNull(alarmFor("com.ralsadex.mhs.phone.update.SUGGESTION_ACTION_ALARM"));
        // Destroying the home must cancel the alarm; merely pausing it is not checked.
        home.pause().stop().destroy();
        idle();
        assertNull(alarmFor("com.ralsadex.mhs.phone.update.SUGGESTION_ACTION_ALARM"));
    }

    /** Manual entry's range checks per item, and the calories worked out from the sport picked. */
    @Test
    public void manualEntryRules() throws Exception {
        // Each call opens a fresh screen and dialog, so one refused entry leaves nothing behind
        // for the next.
        assertFalse("systolic 200 refused", enter(BpResultFragment.class, 4, "200", "80", "70"));
        // An empty string leaves the heart-rate field blank, so the entry is missing a value.
        assertFalse("heart rate missing", enter(BpResultFragment.class, 4, "120", "80", ""));
        assertTrue(enter(BpResultFragment.class, 4, "120", "80", "70"));
        assertEquals(1, BpHeartStore.getInstance(app()).getAll().size());
        assertFalse("glucose 20 refused", enter(GlucoseTestFragment.class, 5, "20"));
        assertFalse("temperature 40 refused", enter(TempFragment.class, 3, "40"));
        // Neither the refused glucose nor the refused temperature wrote a row.
        assertEquals(0, rows("glucose") + rows("body_temp"));

        // sport: picked on the wheel as it first shows (its second entry), then the minutes
        WrapperActivity screen = openItem(SportFragment.class, 1);
        screen.findViewById(R.id.btnAddData).performClick();
        idle();
        Fragment dialog = screen.getFragmentManager().findFragmentById(R.id.container);
        // Clicking the first value field opens the sport wheel, and OK on the activity takes the
        // entry the wheel shows first.
        dialog.getView().findViewById(R.id.etValue1).performClick();
        idle();
        screen.findViewById(R.id.ok).performClick();
        idle();
        String[] sports = app().getResources().getStringArray(R.array.sport_type_text_list);
        assertEquals(sports[1], ((TextView) dialog.getView().findViewById(R.id.etValue1)).getText().toString());
        ((TextView) dialog.getView().findViewById(R.id.etValue2)).setText("500");
        dialog.getView().findViewById(R.id.btnSave).performClick();
        idle();
        // 500 minutes is over the 480 limit, so the dialog stays open.
        assertTrue("over 480 minutes refused", dialog.isAdded());
        ((TextView) dialog.getView().findViewById(R.id.etValue2)).setText("30");
        dialog.getView().findViewById(R.id.btnSave).performClick();
        idle();
        assertFalse(dialog.isAdded());
        Exercise sport = CaloriesStore.getInstance(app()).getAll().get(0);
        assertEquals(1, sport.exerciseType);
        // The calories are the sport's factor times the minutes, truncated: 6.7 × 30 = 201.
        assertEquals((int) (6.7 * 30), sport.calories);
    }

    /** The upload waits for a 4G or better network; a later entry on Wi-Fi sends what was left. */
    @Test
    public void uploadWaitsForFastNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active mobile network of EDGE type is below the 4G the upload needs.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        assertTrue(enter(TempFragment.class, 3, "36.6"));
        idle();
        // After the entry and an idle, no upload has happened on this slower network.
        assertTrue(server.store().table("health_data").isEmpty());

        onWifi();
        assertTrue(enter(TempFragment.class, 3, "37.5"));
        // Once on Wi-Fi, the second entry's upload also sends the first, left-over reading, so
        // both rows end up synced.
        waitFor(() -> synced("body_temp") == 2);
        assertEquals(2, server.store().table("health_data").size());
    }

    /** A reading the device garbles or cuts short is dropped; a dropped connection shows on the list and the screen. */
    @Test
    public void badDeviceReadingsAndDisconnect() throws Exception {
        WrapperActivity screen = openItem(BpResultFragment.class, 4);
        bindDeviceService(2);
        screen.findViewById(R.id.btnConnectDevice).performClick();
        idle();
        Fragment list = screen.getFragmentManager().findFragmentById(R.id.container);
        // The device is connected before the readings, so they are dropped for their content and
        // not for a missing connection.
        HealthDeviceSimulator.connect(screen, 2);
        // The systolic value "1x5" is not a number.
        HealthDeviceSimulator.sendReading(screen, 2, "1x5", "85", "72");
        // This reading has only two values, with the heart rate cut off.
        HealthDeviceSimulator.sendReading(screen, 2, "135", "85");
        // Device type 3 receives a reading that is not a number.
        HealthDeviceSimulator.sendReading(screen, 3, "abc");
        idle();
        // None of the three readings wrote a row in either table.
        assertEquals(0, rows("bp_heart") + rows("body_temp"));

        HealthDeviceSimulator.disconnect(screen, 2);
        idle();
        // After the disconnect, the device list shows "连接失败" and the screen's state field shows
        // "设备未连接".
        assertTrue(text(list.getView()).contains("连接失败"));
        assertEquals("设备未连接", ((TextView) screen.findViewById(R.id.tvDeviceConnecttingState)).getText().toString());
    }

    /** Glucose screen, connect: the meter is found over Bluetooth and sends its reading packet twice; it is stored once. */
    @Test
    public void glucoseMeterRepeatIsStoredOnce() throws Exception {
        // BLE support and an enabled adapter are set up so the app goes ahead with a scan.
        shadowOf(app().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        WrapperActivity screen = openItem(GlucoseTestFragment.class, 5);
        bindDeviceService(5);
        screen.findViewById(R.id.btnConnectDevice).performClick();
        idle();
        android.bluetooth.BluetoothDevice meter = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:33:44:05");
        shadowOf(meter).setName("URIT-80");
        // The test plays the device side through the one LE scan callback the app registered,
        // reporting the meter by name.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(meter, -50, new byte[0]);
        // The app's connect call after the scan result gave the meter its first GATT.
        android.bluetooth.BluetoothGatt gatt = shadowOf(meter).getBluetoothGatts().get(0);
        // The characteristic has a random UUID, so only its value can tell the app what it holds.
        android.bluetooth.BluetoothGattCharacteristic packet = new android.bluetooth.BluetoothGattCharacteristic(
                java.util.UUID.randomUUID(), android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        packet.setValue(new byte[] { (byte) 0xA5, 0, 62 });
        // The same packet object is delivered twice through the app's own GATT callback, as a
        // repeating meter would send it.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, packet);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, packet);
        // After the first row appears, one more idle gives a second save time to land before the
        // count of 1 is checked.
        waitFor(() -> rows("glucose") > 0);
        idle();
        assertEquals(1, rows("glucose"));
        assertEquals(6.2f, GlucoseStore.getInstance(app()).getAll().get(0).glucose, 0.01f);
    }

    /** The month charts take 30 whole days: a reading early on the first day counts with one late on the newest day. */
    @Test
    public void monthChartsTakeTheWholeFirstDay() throws Exception {
        // The first reading is at 08:00 on the first day and the newest at 20:00 twenty-nine days
        // later, so the two are 29 days and 12 hours apart.
        String first = "2026-11-01 08:00:00", newest = "2026-11-30 20:00:00";
        GlucoseStore.getInstance(app()).saveWithTime(5.5f, first, 0);
        GlucoseStore.getInstance(app()).saveWithTime(6.5f, newest, 0);
        WeightDao.getInstance(app()).saveWeightRecord(70f, first, 0);
        WeightDao.getInstance(app()).saveWeightRecord(69f, newest, 0);
        for (String time : new String[] { first, newest }) {
            BpHeart bp = new BpHeart();
            bp.sbp = 120;
            bp.dbp = 80;
            bp.createTime = time;
            BpHeartStore.getInstance(app()).save(bp);
            Exercise sport = new Exercise();
            sport.calories = 100;
            sport.createTime = time;
            CaloriesStore.getInstance(app()).save(sport);
        }
        // Each store's 30-day query must return both the first-day and the newest-day rows.
        assertEquals(2, GlucoseStore.getInstance(app()).loadLast30Days().size());
        assertEquals(2, BpHeartStore.getInstance(app()).loadLast30Days().size());
        assertEquals(2, CaloriesStore.getInstance(app()).loadLast30Days().size());
        assertEquals(2, WeightDao.getInstance(app()).listLast30Days().size());
    }

    /** Body-fat screen (day tab), before and next arrows: each record's bone mass shows in its field. */
    @Test
    public void fatArrowsShowEachRecordsBoneMass() throws Exception {
        // The newer record is saved first, with bone mass 2.5, and the older one after it, with
        // 2.8.
        saveFat("2026-11-30 08:00:00", 2.5f, 40f);
        saveFat("2026-11-29 08:00:00", 2.8f, 41f);
        Intent intent = new Intent(app(), WrapperActivity.class).putExtra(ExtraKeys.classKey, FatTestFragment.class)
                .putExtra("type", 0);
        WrapperActivity screen = Robolectric.buildActivity(WrapperActivity.class, intent).setup().get();
        idle();
        TextView bone = (TextView) screen.findViewById(R.id.tvItemBoneMassValue);
        assertEquals("2.5Kg", bone.getText().toString());
        // The before arrow moves to the older record's 2.8, and the next arrow returns to 2.5.
        screen.findViewById(R.id.ivBefore).performClick();
        assertEquals("2.8Kg", bone.getText().toString());
        screen.findViewById(R.id.ivNext).performClick();
        assertEquals("2.5Kg", bone.getText().toString());
    }

    /** A glucose reading from a device keeps its source, fasting and diabetes codes and device model in a copy. */
    @Test
    public void glucoseCopyKeepsDeviceFields() throws Exception {
        Glucose reading = new Glucose();
        reading.dataSources = Glucose.DATA_SOURCES_DEVICE;
        reading.limosis = 2;
        reading.diabetes = 1;
        reading.deviceModel = "BG-5";
        Glucose copy = reading.copy();
        // Comparing the JSON forms checks every field toJson writes, not only the fields asserted
        // one by one.
        assertEquals(reading.toJson().toString(), copy.toJson().toString());
        assertEquals(Glucose.DATA_SOURCES_DEVICE, copy.dataSources);
        Glucose target = new Glucose();
        // copyFrom fills an object made with defaults, and its JSON must match the source's as
        // well.
        target.copyFrom(reading);
        assertEquals(reading.toJson().toString(), target.toJson().toString());
    }

    // ---- helpers ----

    /** A body-fat row of the current member, taken at time. */
    static void saveFat(String time, float boneWeight, float muscleMass) throws Exception {
        // The row takes the current member's id, so setUp's login must have run before this helper
        // is called.
        BodyFat fat = new BodyFat();
        fat.memberId = HlthCtrApplication.currentMember._id;
        fat.createTime = time;
        fat.boneWeight = boneWeight;
        fat.muscleMass = muscleMass;
        BodyDataDao.getInstance(app()).getTableDao().create(fat);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh phone: the part's stores, preferences and alarm registry start empty, as in a new process (Robolectric
     * keeps static singletons from one test to the next, with the last test's context).
     */
    static void newPhone() throws Exception {
        // TestAccounts resets these singletons, so the next getInstance call builds them again
        // against the current application.
        TestAccounts.resetSingletons(HlthCtrPrefs.class, AlarmScheduler.class, WeightDao.class, BpHeartStore.class,
                GlucoseStore.class, TemperatureDao.class, CaloriesStore.class, BodyDataDao.class,
                com.ralsadex.mhs.phone.healthcenter.database.StepCountDao.class);
        // The database file is deleted so that the row counts start from nothing, or from no file
        // at all.
        app().deleteDatabase("hlth_ctr.db");
        app().getSharedPreferences("hlth_ctr_config", 0).edit().clear().commit();
        PreferenceStore.getInstance(app(), SUGGEST).getPreferences().edit().clear().commit();
    }

    /** The phone is on Wi-Fi (the health data upload waits for a 4G or better network). */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The subtype is 0 for a Wi-Fi network; the upload only checks whether the network is fast
        // enough.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The alarm the app set for action. */
    static ShadowAlarmManager.ScheduledAlarm alarmFor(String action) {
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Alarms without a PendingIntent are skipped; the first alarm whose saved intent has the
        // action is returned, or null if there is none.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (a.operation != null && action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }

    /** Robolectric binds no service by itself: the device service answers the app's bind as Android would. */
    static void bindDeviceService(int deviceType) {
        // The device type goes into the intent extras, and the same intent is used for both the
        // service and its binding.
        Intent intent = new Intent(app(), BluetoothDeviceService.class).putExtra("deviceType", deviceType);
        BluetoothDeviceService service = Robolectric.buildService(BluetoothDeviceService.class, intent).create().get();
        // The binder from onBind is registered so that the app's bindService call for this intent
        // connects to this service.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new android.content.ComponentName(app(), BluetoothDeviceService.class), service.onBind(intent));
    }

    /** Item screen, add data: fills the fields and saves; true when the entry was taken (the page closed). */
    static boolean enter(Class<? extends Fragment> page, int itemType, String... values) {
        WrapperActivity screen = openItem(page, itemType);
        screen.findViewById(R.id.btnAddData).performClick();
        idle();
        Fragment dialog = screen.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(dialog instanceof ItemPickerDialog);
        // Values fill etValue1 to etValue3 in order; fewer values leave the later fields as they
        // were.
        int[] fields = { R.id.etValue1, R.id.etValue2, R.id.etValue3 };
        for (int i = 0; i < values.length; i++) {
            ((TextView) dialog.getView().findViewById(fields[i])).setText(values[i]);
        }
        dialog.getView().findViewById(R.id.btnSave).performClick();
        idle();
        // The result is true when the dialog was removed, meaning the entry was accepted.
        return !dialog.isAdded();
    }

    static String itemIds() {
        // Returns /0/8/9/ when nothing has been saved yet, the same default list
        // chooseAndOrderItems starts from.
        return HlthCtrPrefs.getInstance().getString(app(), "healthItemIds", "/0/8/9/");
    }

    static int rows(String table) {
        // Returns 0 when hlth_ctr.db does not exist yet, for example right after newPhone.
        return count("select count(*) from " + table);
    }

    static int synced(String table) {
        // Counts only rows flagged is_synced = 1, the flag the uploads set once sent.
        return count("select count(*) from " + table + " where is_synced = 1");
    }

    private static int count(String sql) {
        java.io.File file = app().getDatabasePath("hlth_ctr.db");
        // Returning early when the file is missing keeps openDatabase from failing on a database
        // the app has not created yet.
        if (!file.exists()) return 0;
        // A read-only connection is opened and closed on each call, apart from the app's own, so
        // each count sees what has been committed.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    /** An item screen as the home's month tab opens it (extras "type" 0 and "item"). */
    static WrapperActivity openItem(Class<? extends Fragment> page, int itemType) {
        ListItem item = new ListItem();
        item.itemType = itemType;
        // The item's name is looked up in health_items by its type, the same array the month tab
        // uses.
        item.itemName = app().getResources().getStringArray(R.array.health_items)[itemType];
        Intent intent = new Intent(app(), WrapperActivity.class).putExtra(ExtraKeys.classKey, page)
                .putExtra("type", 0).putExtra("item", item);
        WrapperActivity a = Robolectric.buildActivity(WrapperActivity.class, intent).setup().get();
        idle();
        return a;
    }

    static void clickText(Activity a, String label) {
        // Searches depth-first for the first visible TextView whose text equals the label exactly,
        // then clicks it and idles.
        View v = findText(a.getWindow().getDecorView(), label);
        assertNotNull("no view shows " + label, v);
        v.performClick();
        idle();
    }

    private static View findText(View v, String label) {
        // Invisible views and everything under them are skipped, so labels on hidden tabs never
        // match.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static ListView visibleList(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // Only a visible ListView with this id counts, which picks the month tab's list over
        // hidden lists with the same id.
        if (v instanceof ListView && v.getId() == R.id.listViewHealthEntry) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView f = visibleList(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Clicks the add/remove button of the row whose item type is itemType. */
    static void clickButtonOfItem(ListView list, int itemType) {
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built fresh from the adapter with no view to reuse, so the button found is
            // a new view and not the one on screen.
            View row = adapter.getView(i, null, list);
            View button = row.findViewById(R.id.btn_selected);
            // Each row's button is tagged with its item type, which is how the row is recognised;
            // the test fails if no row matches.
            if (button != null && Integer.valueOf(itemType).equals(button.getTag())) {
                button.performClick();
                idle();
                return;
            }
        }
        fail("no row of item " + itemType);
    }

    /** Long-presses row from, moves it over row to and lets go. */
    static void drag(ListView list, int from, int to) {
        // The from and to positions index the list's on-screen children, not adapter positions.
        View a = list.getChildAt(from);
        View b = list.getChildAt(to);
        float x = a.getWidth() / 2f;
        float ya = a.getTop() + a.getHeight() / 2f;
        float yb = b.getTop() + b.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ya, 0));
        // The main looper is advanced past the long-press timeout, plus 50 ms, so the long press
        // fires before the move.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        // The move and release come 600 ms and 700 ms after the press, at the target row's centre
        // height.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, yb, 0));
        idle();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, yb, 0));
        idle();
    }

    static WrapperActivity open(Class<? extends Fragment> page) {
        // No "type" or "item" extras are passed, unlike openItem, so the fragment gets only its
        // class.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WrapperActivity.class)
                .putExtra(ExtraKeys.classKey, page);
        WrapperActivity a = Robolectric.buildActivity(WrapperActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /** Clicks the view, then starts the screen the app asked for. */
    static Activity follow(Activity from, int viewId) throws Exception {
        View v = from.findViewById(viewId);
        assertNotNull("view " + viewId, v);
        assertTrue(v.performClick());
        Intent next = null;
        // Up to 200 idle rounds of about 100 ms each give the click roughly 20 seconds to start an
        // activity.
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("a screen started", next);
        // The class to launch is taken from the started intent's component, so follow works for
        // any target screen.
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, next).setup().get();
        idle();
        return a;
    }

    static String text(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // Hidden views and their subtrees are left out. Each non-empty text is appended
        // depth-first after a '|', so a view "A" followed by a view "B" gives "|A|B".
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append('|').append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static void idle() {
        // Five rounds of a 20 ms sleep followed by draining the main looper let background threads
        // post their results and have them run, about 100 ms in all.
        for (int i = 0; i < 5; i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The login runs through the app's own PasswordLoginCallback, so the session is set up as it
     * would be in the app. The test's callback keeps the result code and then passes the result on
     * to it, and the latch is released only when the session callback runs.
     */
    private static int login(Context context, String phone, String password) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // The result is kept in a one-element array because the lambda below cannot assign to a
        // local variable.
        final int[] result = new int[1];
        // the app's own answer to a password login (TokenManager's PasswordLoginCallback)
        java.lang.reflect.Constructor<?> ctor = Class.forName("com.ralsadex.mhs.android.b.PasswordLoginCallback")
                .getDeclaredConstructor(TokenManager.SessionCallback.class);
        // The callback's constructor is not public, so it is made accessible before the instance
        // is built.
        ctor.setAccessible(true);
        final TokenManager.LoginCallback session = (TokenManager.LoginCallback) ctor.newInstance(
                (TokenManager.SessionCallback) c -> done.countDown());
        TokenManager.loginWithPassword(context, phone, password, (c, code, userInfo) -> {
            result[0] = code;
            session.onResult(c, code, userInfo);
        });
        // Fails if the session callback does not run within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result[0];
    }
}
