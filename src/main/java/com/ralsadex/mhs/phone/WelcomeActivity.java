/*
 * Splash screen that shows the version and a channel image, sets crash capture and push, starts
 * auto-login, and either shows a blocking forced-upgrade dialog or runs the upgrade classes named
 * in resources. Upgrade runnables run on a pool sized by CPU count; all semaphore permits are
 * taken before they start, and each result returns one. PreloadTask waits for every permit in the
 * background, then loads the dictionary config. Then checkFirstRunAndProceed stores the first-run
 * flag, waits out the rest of the splash time, checks for updates and opens the guide or the main
 * screen.
 */
package com.ralsadex.mhs.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.ralsadex.mhs.android.tools.AppInstallUtils;
import com.ralsadex.mhs.chat.analyzer.dic.Dictionary;
import com.ralsadex.mhs.phone.chat.config.DictionaryPresetConfig;
import com.ralsadex.mhs.phone.storage.DebugFlags;
import com.ralsadex.mhs.phone.push.PushUtils;
import com.ralsadex.mhs.phone.update.UpdateHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * 应用欢迎界面，主要完成环境检测及相关数据初始化工作
 */
public class WelcomeActivity extends Activity {

    static class VersionLabel {
        public String label;
        public int value;

        public VersionLabel(String label, int value) {
            this.label = label;
            this.value = value;
        }
    }

    ;

    /**
     * Measured from startTime in checkFirstRunAndProceed; also the delay of the fallback step when
     * the upgrade setup is interrupted.
     */
    private static final int splashDelay = 2500; // 欢迎界面驻留时间
    /**
     * Matched in onActivityResult so only the guide's return opens the main screen.
     */
    private static final int guideRequestCode = 1; // 引导界面请求返回码
    private static final String guidePrefsName = "app_guide";
    /**
     * The stored key is this prefix plus the install key, so a new install key reads as a first
     * run again.
     */
    private static final String firstRunKey = "first_run";
    private static final String updatePrefsName = "app_update";
    /**
     * Joined with UpdateHelper's version-code text, so a flag only affects the version it was
     * stored for.
     */
    private static final String forceUpgradeKey = "foredupgrade";
    /**
     * 升级任务个数
     */
    private int upgradeRunnableCount = 0;
    /**
     * Stays null when no upgrade classes are configured; otherwise it has one permit per class,
     * all taken at once, so permits come back only from finished or failed runnables.
     */
    protected Semaphore upgradeSemaphore;
    /**
     * Built during field setup, before onCreate, with a thread count from countCpuCores.
     */
    protected ExecutorService upgradeExecutor = Executors.newFixedThreadPool(countCpuCores());
    /**
     * Set from a pool thread by UpgradeProgressListener and read in checkFirstRunAndProceed; when
     * true, the first-run flag is not cleared.
     */
    boolean upgradeFailed = false;
    private static String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Read again when ShowNextScreenRunnable runs after the delay.
     */
    boolean firstRun = false;
    /**
     * Stays 0 when the forced-upgrade dialog blocks the upgrades, since startUpgradeRunnables then
     * never runs.
     */
    protected long startTime;

    /**
     * One listener shared by every upgrade runnable; each call gives back one semaphore permit.
     */
    private IBaseUpgradeRunnable.UpgradeListener upgradeCallback = new UpgradeProgressListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        initViews();
        OnlineConfigAgent.getInstance().updateOnlineConfig(this);
        // 开启/关闭崩溃报告
        if (DebugFlags.isDebugMode(this)) {
            MobclickAgent.setCatchUncaughtExceptions(false);
        } else {
            MobclickAgent.setCatchUncaughtExceptions(true);
        }
        // 设置是否更新模式
        UmengUpdateAgent.setUpdateOnlyWifi(false);

        // With the dialog showing, no upgrade or preload starts, so the splash stays until the
        // dialog's button starts an update check.
        if (!showForceUpgradeDialog()) {
            startUpgradeRunnables();
        }

        // Push: 初始化push服务
        PushManager.startWork(getApplicationContext(), 0, PushUtils.getMetaValue(this, "api_key"));

        // Runs on both branches above.
        UserMgr.autoLogin(getApplicationContext(), new PushAutoLoginCallback(this));
    }

    @Override
    protected void onDestroy() {
        // Already submitted upgrade runnables may still finish; new ones are refused.
        upgradeExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Returns true when a forced-upgrade flag is stored for this version (UpdateHelper writes it); the dialog cannot
     * be closed with back.
     */
    private boolean showForceUpgradeDialog() {
        boolean ret = false;
        SharedPreferences prefs = getSharedPreferences(updatePrefsName, Context.MODE_PRIVATE);
        // A missing key reads false, so no dialog appears.
        boolean forceUpgrade = prefs.getBoolean(forceUpgradeKey + UpdateHelper.getVersionCodeText(this), false);
        if (forceUpgrade) {
            ret = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle("注意");
            builder.setMessage("新版本有重大升级，需要更新才能保证应用正常使用，请点击进行升级检测！");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new ForceUpgradeDialogListener(this));
            builder.show();
        }
        return ret;
    }

    private void initViews() {
        // The label is "V" plus the version name, e.g. "V1.2".
        String version = DebugFlags.getVersionName(this);
        ((TextView) findViewById(R.id.vVersion)).setText("V" + version);

        ImageView ring = (ImageView) findViewById(R.id.vRing);
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.anim_welcom_ring_rotate);
        ring.startAnimation(ani);

        showChannelImage();
    }

    /**
     * 处理从引导界面返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so backing out of the guide also reaches the main
        // screen.
        if (guideRequestCode == requestCode) {
            gotoMain();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 执行升级任务
     */
    private void startUpgradeRunnables() {
        // Taken before the classes load so the splash time includes upgrade and preload time.
        startTime = Calendar.getInstance().getTimeInMillis();

        try {
            // 从配置文件中读取真正要执行的升级任务类
            String[] classes = getResources().getStringArray(R.array.upgrade_runnalbe_class_array);
            upgradeRunnableCount = classes.length;

            // 若存在升级任务，则逐一执行
            if (upgradeRunnableCount > 0) {
                // 设置信号量
                upgradeSemaphore = new Semaphore(upgradeRunnableCount);

                // Taking every permit leaves zero, so PreloadTask's acquire of the full count
                // blocks until each runnable has released one. Example: 3 classes, 3 permits
                // taken, 3 releases needed.
                upgradeSemaphore.acquire(upgradeRunnableCount);

                runUpgradeClasses(classes);
            }
            // Runs even with no upgrade classes; upgradeSemaphore is then null and the task skips
            // the wait.
            new PreloadTask().execute(this);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted acquire never starts PreloadTask; after the splash delay the
            // dictionary is set up on the main thread and the main screen opens, skipping the
            // guide and the update check.
            new Handler().postDelayed(new PreloadDictionaryRunnable(this), splashDelay);
        }
    }

    /**
     * 动态加载每个升级类，并提交给线程池执行
     *
     * @param classes 升级类列表
     */
    private void runUpgradeClasses(String[] classes) {
        for (String cls : classes) {
            try {
                // Each class needs a public constructor taking Context and UpgradeListener and
                // must implement IBaseUpgradeRunnable; any failure here lands in the catch.
                IBaseUpgradeRunnable runnable = (IBaseUpgradeRunnable) (Class
                        .forName(cls).getConstructor(new Class[]{Context.class,
                                IBaseUpgradeRunnable.UpgradeListener.class})
                        .newInstance(new Object[]{this, upgradeCallback}));

                upgradeExecutor.execute(runnable);
            } catch (Exception e) {
                e.printStackTrace();
                // A class that cannot be built or submitted gives its permit back, so the preload
                // wait still counts it as done.
                upgradeSemaphore.release();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Consuming back keeps the user on the splash until it moves on by itself.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检测系统环境及界面跳转
     */
    public void checkFirstRunAndProceed() {
        SharedPreferences prefs = getSharedPreferences(guidePrefsName, Context.MODE_PRIVATE);
        String instalKey = AppInstallUtils.getInstallKey(this);
        // Defaults to true, so a missing key means first run.
        firstRun = prefs.getBoolean(firstRunKey + instalKey, true);

        // 升级出错的话，下次继续进入引导页面
        if (!upgradeFailed) {
            SharedPreferences.Editor e = prefs.edit();
            // clear() drops every key in this preferences file, including flags stored under other
            // install keys, before false is stored for the current one.
            e.clear();
            e.putBoolean(firstRunKey + instalKey, false);
            e.commit();
        }

        // Example: if loading took 900 ms, the next screen is posted 1600 ms later; at 2500 ms or
        // more it opens at once.
        long loadTime = Calendar.getInstance().getTimeInMillis() - startTime;

        // 不足驻留时间则延迟跳转
        if (loadTime < splashDelay) {
            new Handler().postDelayed(new ShowNextScreenRunnable(this), splashDelay - loadTime);
        } else {
            gotoNextScreen(firstRun);
        }
    }

    protected void gotoNextScreen(boolean isFirstRun) {
        // An update check starts before either screen opens.
        UpdateHelper.checkUpdate(this, true, false);

        if (isFirstRun) {
            // Opened for a result, and this activity stays open until the guide returns.
            gotoGuide();
        } else {
            gotoMain();
        }
    }

    /**
     * 跳转到主界面
     */
    protected void gotoMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish() takes the splash off the back stack.
        finish();
    }

    /**
     * 跳转到引导页面
     */
    protected void gotoGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivityForResult(intent, guideRequestCode);
    }

    /**
     * 获取CPU核数
     */
    private int countCpuCores() {
        int cores;
        try {
            // Counts entries under the CPU sysfs folder that CpuFileFilter accepts; if listFiles
            // returns null, the length read throws and the count falls back to 1.
            cores = new File("/sys/devices/system/cpu/").listFiles(new CpuFileFilter(this)).length;
        } catch (Exception e) {
            e.printStackTrace();
            cores = 1;
        }

        return cores;
    }

    private void showChannelImage() {
        // Example: channel "abc" loads asset "abc.png"; an empty channel skips the image.
        String channel = AppInstallUtils.getMetaData(this, "UMENG_CHANNEL");
        if (!TextUtils.isEmpty(channel)) {
            String filename = channel + ".png";
            InputStream ins = null;
            try {
                ins = getAssets().open(filename);
                // A missing asset throws IOException, which is ignored, leaving the layout's
                // image.
                if (ins != null && ins.available() > 0) {
                    ImageView channelView = (ImageView) findViewById(R.id.vChannel);
                    channelView.setImageBitmap(BitmapFactory.decodeStream(ins));
                }
            } catch (IOException e) {
            } finally {
                // The stream is closed on every path, and close errors are ignored.
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Waits for the upgrades and loads the dictionary off the main thread, then moves on from the
     * main thread in onPostExecute.
     */
    class PreloadTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            return preloadDictionary(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onPreloadFinished(result);
        }

        protected Boolean preloadDictionary(Context... params) {
            try {
                if (null != upgradeSemaphore) {
                    // Blocks until every upgrade runnable has released its permit; one permit is
                    // then given back.
                    upgradeSemaphore.acquire(upgradeRunnableCount);
                    upgradeSemaphore.release();
                }
            } catch (Exception e) {
                // The dictionary load is skipped, yet onPostExecute still runs with false.
                return false;
            }
            // Runs on the background thread, only after every upgrade has reported.
            Dictionary.setPreSetConfig(new DictionaryPresetConfig(WelcomeActivity.this));
            return true;
        }

        protected void onPreloadFinished(Boolean result) {
            // The result is not read, so a failed preload still moves on.
            checkFirstRunAndProceed();
        }
    }
}
