package com.ralsadex.mhs.phone;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, its host (not a test: the README's start command runs it).
 * Without -Dopen it starts the manifest's launcher activity and follows the Intents the app itself starts;
 * with -Dopen=CLASS it opens that activity, or that fragment in WrapperActivity. Each screen's visible text
 * is printed and a PNG of it is written under target/screens/. Without -Dmhs.server it starts the stand-in
 * server in this process and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    private static final int MAX_SCREENS = 8;
    private int shot;

    @Test
    public void run() throws Exception {
        if (System.getProperty("mhs.server") == null) {
            // No server given: the stand-in server runs in this process for the whole start.
            System.setProperty("mhs.server", StubServer.start(0).url());
        }
        System.out.println("[start] server " + System.getProperty("mhs.server"));
        String open = System.getProperty("open", "");
        Intent intent;
        if (open.isEmpty()) {
            intent = launcherIntent();
        } else {
            Class<?> cls = Class.forName(open);
            if (Fragment.class.isAssignableFrom(cls)) {
                intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                        "com.ralsadex.mhs.phone.ui.WrapperActivity").putExtra("Class", cls);
            } else {
                intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            }
        }
        for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
            intent = show(intent);
        }
    }

    private Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        return main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Shows one screen (and its pages or tabs); returns the next Intent the app started, or null. */
    private Intent show(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("[start] nothing handles " + intent);
                return null;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            component = intent.getComponent();
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] " + component.getClassName() + " is not built yet");
            return null;
        }
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        String name = activity.getClass().getSimpleName();
        if (activity instanceof GuideActivity) {
            // The guide's pages, then the gender choice and its submit button, as a user goes through them.
            ViewPager pager = (ViewPager) activity.findViewById(id("viewpager"));
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i);
                idle();
                report(activity, name + "-page" + i);
            }
            click(activity, "vManLayout");
            click(activity, "try_app");
        } else if (activity instanceof MainActivity) {
            // Each of the five tabs, opened by a click on its tab button.
            for (int i = 0; i < 5; i++) {
                click(activity, "tab" + i);
                report(activity, name + "-tab" + i);
            }
            return null;
        } else {
            report(activity, name);
        }
        Intent next = null;
        // the splash waits for its database copies on other threads: real time passes too (at most 15 s)
        for (int s = 0; s < 300 && next == null && !activity.isFinishing(); s++) {
            Thread.sleep(50);
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        if (activity.isFinishing() && caller != null) {
            // Hands the result back to the screen that started this one for a result.
            shadowOf(caller).receiveResult(callerIntent, shadowOf(activity).getResultCode(),
                    shadowOf(activity).getResultIntent());
            for (int s = 0; s < 10 && next == null; s++) {
                idle();
                next = shadowOf(caller).getNextStartedActivity();
            }
        }
        caller = activity;
        callerIntent = next;
        return next;
    }

    private Activity caller;
    private Intent callerIntent;

    private static void idle() {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    private static void click(Activity activity, String idName) {
        View view = activity.findViewById(id(idName));
        System.out.println("[click] " + idName);
        view.performClick();
        idle();
    }

    private void report(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("[screen " + (++shot) + "] " + name + ":" + text);
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, shot + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen " + shot + "] " + png.getPath());
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                out.append(" | ").append(t);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }
}
