/*
 * Checks the app's start under Robolectric, with a new stub server for each test whose URL reaches
 * the app through the mhs.server system property. It covers the application's init work, the
 * first-run path from splash to guide, whose male choice leads to MainActivity, and a later run
 * that skips the guide. The splash starts its next screen only after slow background work, so the
 * tests poll with short real sleeps while moving the looper clock.
 */
package com.ralsadex.mhs.phone;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.ralsadex.mhs.android.tools.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's start: the application's init list, the splash, the guide's gender choice and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take a free port; url() then names it for the app.
        server = StubServer.start(0);
        System.setProperty("mhs.server", server.url());
    }

    @After
    public void stopServer() {
        // Clears the property before stopping, so no later code reaches a stopped server.
        System.clearProperty("mhs.server");
        server.stop();
    }

    @Test
    public void applicationStartRunsItsInitListAndStartsTheDaemon() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FortuneApplication);
        // AppInfo.appContext must be the very application object, not a copy or another context.
        assertSame(app, AppInfo.appContext);
        // UserInitHelper, first of R.array.init_class_array, schedules the feedback poll.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Any scheduled alarm passes, which shows that the init list ran far enough to schedule
        // one.
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
        // AppInitializer starts the daemon.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void firstRunShowsTheGuideAndTheGenderChoiceOpensMain() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.IntentForResult guide = waitForGuide(welcome);
        assertEquals(GuideActivity.class.getName(), guide.intent.getComponent().getClassName());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide.intent).setup().get();
        ViewPager pager = (ViewPager) guideActivity.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        guideActivity.findViewById(R.id.vManLayout).performClick();
        guideActivity.findViewById(R.id.try_app).performClick();
        assertTrue(guideActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guideActivity).getResultCode());
        // The male layout click must have set the current user's gender before the guide finished.
        assertTrue(UserMgr.getCurrentUser().male);

        // Forwards the OK result by hand, since Robolectric does not deliver it; the welcome
        // screen then starts main.
        shadowOf(welcome).receiveResult(guide.intent, Activity.RESULT_OK, null);
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void laterRunGoesStraightToMain() throws Exception {
        // The first start runs through to the guide, so the app records a completed first run for
        // the second start.
        waitForGuide(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 1000 && next == null; i++) { // the start's database copies are slow on a loaded machine
            Thread.sleep(20);
            // Moves the looper clock 100 ms each try; up to 1000 tries, about 20 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            next = shadowOf(second).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Waits (bounded) for the splash to open the guide for a result. */
    private static ShadowActivity.IntentForResult waitForGuide(WelcomeActivity welcome) throws Exception {
        ShadowActivity.IntentForResult guide = null;
        for (int i = 0; i < 1000 && guide == null; i++) { // the start's database copies are slow on a loaded machine
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            guide = shadowOf(welcome).getNextStartedActivityForResult();
        }
        assertNotNull(guide);
        // The start for a result is also kept in the plain started list, so it is read off here so
        // that a later getNextStartedActivity does not return it.
        shadowOf(welcome).getNextStartedActivity(); // the same start, also kept in the plain list
        return guide;
    }
}
