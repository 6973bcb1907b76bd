/*
 * Runs the app's main screen: a ViewPager of pages under a row of five tab views. Tab clicks go to
 * TabClickListener and page swipes go to MainPageChangeListener, and each is built with this
 * activity. The selected page index is saved in the instance Bundle and re-applied in onResume by
 * clicking the matching tab view. A static SoftReference to the live instance lets the static
 * no-SD-card receiver show its dialog over this screen. TabItem redraws icons and label colours
 * through ThemeManager when tabs change or the theme is applied, and lifecycle callbacks schedule
 * a heartbeat alarm, log enter and leave events, and register and unregister push.
 */
package com.ralsadex.mhs.phone;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.stats.EventLogger;
import com.ralsadex.mhs.phone.badge.store.EventTracker;
import com.ralsadex.mhs.phone.badge.store.keys.PrefKeys;
import com.ralsadex.mhs.phone.main.deeplink.DeepLinkRouter;
import com.ralsadex.mhs.phone.main.ui.MainPagerAdapter;
import com.ralsadex.mhs.phone.push.PushManager2;
import com.ralsadex.mhs.phone.theme.ThemeManager;

import java.lang.ref.SoftReference;

public class MainActivity extends BaseModulesActivity
{

    /**
     * Its current item is what onSaveInstanceState stores and what updateDocPoint checks, rather
     * than the selectedTab field.
     */
    ViewPager viewPager;

    private MainPagerAdapter pagerAdapter;

    /**
     * Static so the static AppNoSDCardBroadcastReceiver can reach the activity; the SoftReference
     * means this field alone does not keep an activity strongly reachable, so readers must handle
     * a null referent as well as a null field.
     */
    static SoftReference<Activity> activityRef;
    /**
     * Index into tabViews, 0 to 4; the default 0 applies on first launch, and onResume clicks the
     * tab at this index.
     */
    int selectedTab = 0;

    private static String selectedKey = "SELECTED";

    private View.OnClickListener tabClickListener = new TabClickListener(this);

    private ViewPager.OnPageChangeListener pageChangeListener = new MainPageChangeListener(this);

    /**
     * tabItems and tabViews share indices 0 to 4: tabViews receive the clicks, tabItems draw the
     * icon and label for the same position.
     */
    private TabItem[] tabItems;

    private View[] tabViews;

    /**
     * Unread dots on the tab bar; the user dot switches between VISIBLE and INVISIBLE and keeps
     * its space, while the doc dot uses GONE.
     */
    private View userPointView;
    private View docPointView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            selectedTab = savedInstanceState.getInt(selectedKey, 0);
        }

        // Set on every creation, so after recreation the receiver targets the newest instance.
        activityRef = new SoftReference<Activity>(this);

        setContentView(R.layout.activity_main);

        initViews();

    }

    private void initViews()
    {

        pagerAdapter = new MainPagerAdapter(getFragmentManager());

        // 初始化列表
        viewPager = (ViewPager) findViewById(R.id.vContainerVP);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // A limit equal to the page count keeps every page alive off screen instead of destroying
        // and recreating it on swipes.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        // Fixed at five to match the tab0 to tab4 layout ids; tabItems must have the same length,
        // because onResume indexes tabViews with selectedTab and updateTabs walks tabItems.
        tabViews = new View[5];

        tabViews[0] = findViewById(R.id.tab0);
        tabViews[1] = findViewById(R.id.tab1);
        tabViews[2] = findViewById(R.id.tab2);
        tabViews[3] = findViewById(R.id.tab3);
        tabViews[4] = findViewById(R.id.tab4);

        for (int i = 0; i < tabViews.length; i++)
        {
            tabViews[i].setOnClickListener(tabClickListener);
        }

        tabItems = new TabItem[5];
        // Must come before any setSelected call, since TabItem resolves drawables and colours
        // through this static context; the application context outlives the activity.
        TabItem.setAppContext(getApplicationContext());
        // Each item holds a normal and a selected drawable name, looked up through ThemeManager
        // every time its selection is set.
        tabItems[0] = new TabItem((ImageView) findViewById(R.id.imageView1), "ic_main_tab0", "ic_main_tab0_tap", (TextView) findViewById(R.id.textView1));
        tabItems[1] = new TabItem((ImageView) findViewById(R.id.imageView2), "ic_main_tab1", "ic_main_tab1_tap", (TextView) findViewById(R.id.textView2));
        tabItems[2] = new TabItem((ImageView) findViewById(R.id.imageView3), "ic_main_tab2", "ic_main_tab2_tap", (TextView) findViewById(R.id.textView3));
        tabItems[3] = new TabItem((ImageView) findViewById(R.id.imageView4), "ic_main_tab3", "ic_main_tab3_tap", (TextView) findViewById(R.id.textView4));
        tabItems[4] = new TabItem((ImageView) findViewById(R.id.imageView5), "ic_main_tab4", "ic_main_tab4_tap", (TextView) findViewById(R.id.textView5));
        userPointView = findViewById(R.id.vTabUserPoint);
        docPointView = findViewById(R.id.vTabDocPoint);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // 启动心跳服务
        long l = SystemClock.elapsedRealtime();
        Intent intent = new Intent(this, HeartBeatService.class);
        intent.setAction(HeartBeatService.HEART_BEAT_ACTION);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each onStart,
        // and AlarmManager cancels any alarm already set for that PendingIntent before
        // setRepeating, so repeated starts keep a single heartbeat instead of stacking them.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, l, 5 * 60 * 1000, pendingIntent); // 5minute
                                                                                                  // heart
                                                                                                  // beat
    }

    @Override
    public void onResume()
    {
        super.onResume();

        EventLogger.getInstance(this).log(AppConfig.PageIds.MAIN, AppConfig.EventType.ENTER, null);

        // 注册推送管理
        PushManager2.register(this);

        // 显示未读红点
        if (EventTracker.getFlag(this, PrefKeys.USER_POINT))
            userPointView.setVisibility(View.VISIBLE);
        else
            userPointView.setVisibility(View.INVISIBLE);

        // Passing true lets updateDocPoint clear the stored flag when the doc page is already
        // showing.
        updateDocPoint(true);
        // Clicking the stored tab's view sends the restored index through tabClickListener, the
        // same path as a user tap.
        tabViews[selectedTab].performClick();

    }

    @Override
    public void onPause()
    {
        EventLogger.getInstance(this).log(AppConfig.PageIds.MAIN, AppConfig.EventType.LEAVE, null);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        //离开程序是，取消注册
        PushManager2.unregister();
        // Cleared only while it still points at this instance; if another MainActivity has since
        // stored itself here, clearing unconditionally would drop that newer reference.
        if (activityRef != null && activityRef.get() == this)
        {
            activityRef = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Taken from the pager, which reflects swipes, and written back to selectedTab as well as
        // to the Bundle.
        selectedTab = viewPager.getCurrentItem();
        if (outState != null)
        {
            outState.putInt(selectedKey, selectedTab);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without adding any items, so nothing is inflated into the menu here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    final void resumeFragment(int index)
    {
        // Calls onResume directly to refresh the page; this is not a real lifecycle transition.
        // A page not resumed yet (restored before the activity resumes) gets its own onResume.
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, index);
        if (fragment.isResumed())
            fragment.onResume();
    }

    /**
     * Walks from the last tab to the first, selecting only the one equal to index; for index 2,
     * items 4, 3, 1 and 0 are deselected and item 2 is selected, while an index outside 0 to 4
     * leaves every tab deselected.
     */
    final void updateTabs(int index)
    {
        for (int i = tabItems.length - 1; i >= 0; i--)
        {
            if (index == i)
            {
                tabItems[i].setSelected(true);
            }
            else
            {
                tabItems[i].setSelected(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // For back, a non-empty fragment back stack is popped first; if nothing was popped,
        // moveTaskToBack(false) sends the whole task to the background instead of finishing this
        // activity.
        boolean isBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // 当点击返回键时，首先递退fragment，如果不成功，则将APP退到后台
            try
            {
                if (getFragmentManager().getBackStackEntryCount() >= 1)
                {
                    isBack = getFragmentManager().popBackStackImmediate();
                }

                if (!isBack)
                {
                    isBack = moveTaskToBack(false);
                }
            }
            catch (Exception e)
            {
            }
        }

        // True from either step consumes the event, and an exception keeps isBack at its value so
        // far; other keys, and a back press where both steps gave false, go to the superclass.
        return isBack ? isBack : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // DeepLinkRouter gets the first chance at every result; only results it reports as not
        // handled reach the superclass.
        if (!DeepLinkRouter.handleUnlockResult(MainActivity.this, requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hides the doc dot when the stored flag is off or page 1 is current, and with isReaded true
     * it also writes the flag false. With the flag on and page 3 current, the dot is VISIBLE. With
     * the flag on and page 1 current, the flag is cleared and the dot is GONE, so it stays hidden
     * on later resumes.
     */
    private void updateDocPoint(boolean isReaded)
    {
        int currIndex = viewPager.getCurrentItem();
        if (!EventTracker.getFlag(this, PrefKeys.DOC_POINT) || currIndex == 1)
        {
            if (isReaded)
            {
                EventTracker.setFlag(this, PrefKeys.DOC_POINT, false);
            }
            docPointView.setVisibility(View.GONE);
        }
        else
        {
            docPointView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only on the no-SD-card action, and only when activityRef yields an activity that is not
     * finishing and no dialog is held yet.
     */
    public static class AppNoSDCardBroadcastReceiver extends BroadcastReceiver
    {

        /**
         * Static, so every receiver instance shares it; while it is non-null, further broadcasts
         * show nothing.
         */
        static AlertDialog dialog = null;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.ralsadex.mhs.phone.ACTION_BROADCAST_NO_SDCARD".equals(action))
            {
                Activity activity = activityRef != null ? activityRef.get() : null;
                if (activity != null && !activity.isFinishing() && dialog == null)
                {

                    // 先在当前Activity上显示一个PopupWindow
                    PopupWindow popupWindow = new PopupWindow(500, 500);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.white)));
                    popupWindow.showAsDropDown(activity.getWindow().getDecorView());

                    Logger.debug("AppNoSDCardBroadcastReceiver", "AppNoSDCardBroadcastReceiver onReceive");

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage(R.string.alert_msg_no_sdcard);
                    // Not cancelable, so back presses and outside touches do not dismiss it; the
                    // positive button's listener, which gets this receiver, is the way out.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.ok, new AppNoSdCardDialogListener(this));
                    dialog = builder.create();
                    // Requested after create but before show, because a window feature must be
                    // requested before the dialog installs its content when first shown.
                    dialog.requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    // Pixel offsets from the position given by the window's gravity.
                    lp.x = 100;
                    lp.y = 100;
                    dialog.getWindow().setAttributes(lp);
                    dialog.show();
                }
            }
        }

    }

    public static class TabItem
    {

        /**
         * One context shared by every item and set through setAppContext; label colouring is
         * skipped while it is null.
         */
        static Context appContext;

        public static long timestamp;

        String normalIconName;
        String selectedIconName;
        ImageView icon;
        TextView label;

        /**
         * Remembered so that refresh can redraw the same state after a theme change.
         */
        boolean selected = false;

        public TabItem(ImageView icon, String normalIconName, String selectedIconName, TextView label)
        {
            this.icon = icon;
            this.normalIconName = normalIconName;
            this.selectedIconName = selectedIconName;
            this.label = label;
        }

        public static void setAppContext(Context context)
        {
            appContext = context;
        }

        /**
         * The icon uses the selected drawable only when selected and a selected name exists,
         * otherwise the normal one; with both names empty the image is left as is. The label takes
         * the theme's "title_bar_bg" colour when selected and a fixed gray resource otherwise.
         * Both are resolved on every call, so theme switches take effect.
         */
        public void setSelected(boolean selected)
        {
            this.selected = selected;

            if (icon != null)
            {
                if (selected && !TextUtils.isEmpty(selectedIconName))
                    icon.setImageDrawable(ThemeManager.getInstance(appContext).getDrawable(appContext, selectedIconName));
                else if (!TextUtils.isEmpty(normalIconName))
                    icon.setImageDrawable(ThemeManager.getInstance(appContext).getDrawable(appContext, normalIconName));
            }

            if (label != null && appContext != null)
            {
                if (selected)
                {
                    // 皮肤切换
                    int color = ThemeManager.getInstance(appContext).getColor(appContext, "title_bar_bg");
                    label.setTextColor(color);
                }
                else
                {
                    label.setTextColor(appContext.getResources().getColor(R.color.index_font_body_gray));
                }
            }

        }

        public void refresh()
        {
            setSelected(this.selected);
        }
    }

    @Override
    public void applyTheme()
    {
        super.applyTheme();

        // 刷新主页tab图标色值
        for (int i = tabItems.length - 1; i >= 0; i--)
        {
            tabItems[i].refresh();
        }
    }
}
