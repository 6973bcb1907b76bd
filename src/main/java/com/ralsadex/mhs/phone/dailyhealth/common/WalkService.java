/*
 * Background service that counts steps from the accelerometer through WalkCounter and persists the
 * totals. stepCount and sleepCount are static and shared; flushData and onDestroy save them to
 * ReminderStore, merge them into the current Walk through WalkDao, then zero them. Each save sends
 * a local broadcast carrying the Walk for the UI. The static helpers rely on appContext, which is
 * set in onCreate, so they need the service to have been created first.
 */
package com.ralsadex.mhs.phone.dailyhealth.common;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsadex.mhs.android.AbsBaseService;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.dailyhealth.DailyHealthAlarm;
import com.ralsadex.mhs.phone.dailyhealth.heartbeat.WakeLockManager;
import com.ralsadex.mhs.phone.dailyhealth.heartbeat.WalkAlarmManager;
import com.ralsadex.mhs.phone.db.dao.ReminderStore;
import com.ralsadex.mhs.phone.db.dao.WalkDao;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;
import com.ralsadex.mhs.phone.util.StepUtil;
import com.ralsadex.mhs.phone.storage.PreferenceStore;

import java.util.List;

/**
 * 提供计步功能的后台服务
 */
public class WalkService extends AbsBaseService {
    public final static String PEDOMETER_ACTION = "tcl.mhs.service.PEDOMETER";

    private static final String TAG = "WalkService";
    /**
     * These codes are handled by WalkServiceHandler; onCreate queues MSG_SAVE and MSG_SAVE_SLEEP,
     * and onTrimMemory queues MSG_TRIM_SAVE.
     */
    static final int MSG_SAVE = 100;
    static final int MSG_TRIM_SAVE = 101;
    static final int MSG_SAVE_SLEEP = 102;
    static final int MSG_RESET = 103;
    static final int MSG_TIMER = 109;
    /**
     * This stays null until onCreate runs, and every static data helper reads it.
     */
    private static Context appContext = null;
    public LocalBinder binder;
    Handler handler = new WalkServiceHandler(this);
    private WalkCounter stepListener = null;
    private SensorManager sensorManager;
    static int stepCount = 0;
    static int sleepCount = 0;

    /**
     * 查看服务是否已经正在运行
     */
    public static boolean isServiceRunning(Context context) {
        boolean isRunning = false;
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // At most 30 running services are examined.
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(30);

            for (int i = 0; i < services.size(); i++) {
                if (WalkService.class.getName().equals(services.get(i).service.getClassName().toString())) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

    /**
     * 如果计步开关启用且传感器支持, 则启动计步服务
     */
    public static void startIfEnabled(Context context) {
        // The step switch counts as enabled when it has never been stored. Sensor support defaults
        // to off, so the service starts only after the support flag has been saved as 1 and the
        // switch is not 0.
        int sw = PreferenceStore.getInstance(context, Constants.PREF_FILE_NAME).getInt(Constants.KEY_STEP_SWITCH, Constants.ENABLED_FLAG);
        if (Constants.ENABLED_FLAG == PreferenceStore.getInstance(context, Constants.PREF_FILE_NAME).getInt(Constants.KEY_SENSOR_SUPPORTED, Constants.STATE_OFF)) {
            if (sw == Constants.ENABLED_FLAG && false == isServiceRunning(context)) {
                Intent intent = new Intent(context, WalkService.class);
                context.startService(intent);
            }
        }
    }

    /**
     * 立即停止计步服务
     */
    public static void stopWalkService(Context context) {
        Intent intent = new Intent(context, WalkService.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "service onCreate()");

        // This is assigned before the first save messages are queued, so their handlers find a
        // context.
        appContext = getApplicationContext();
        binder = new LocalBinder();
        handler.sendEmptyMessage(MSG_SAVE);
        handler.sendEmptyMessage(MSG_SAVE_SLEEP);
        // 开启计步传感器
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        startStepSensor();
        DailyHealthAlarm.startAlarm(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

		/* 关闭计步传感器 */
        stopStepSensor();
        // 移除正在等待的将会被处理的Runnable、Message
        handler.removeMessages(MSG_SAVE);
        // Only MSG_SAVE and MSG_SAVE_SLEEP are removed; queued trim, reset and timer messages are
        // still delivered.
        handler.removeMessages(MSG_SAVE_SLEEP);
        // The counters are copied and zeroed before saving, so a total is never persisted twice.
        ReminderStore store = ReminderStore.getInstance(WalkService.this);

        int total = stepCount;
        stepCount = 0;
        int rest = sleepCount;
        sleepCount = 0;
        store.saveCounts(total, rest);
        Logger.info(TAG, "service onDestroy()");

        // Teardown also cancels the walk alarm and releases the wake lock named "StepDetector".
        WalkAlarmManager.getInstance(getApplicationContext()).cancelAlarm();
        WakeLockManager.getInstance(getApplicationContext()).releaseWakeLock("StepDetector");
    }

    /**
     * 更新睡眠时间数据, 并发送广播,通知UI更新
     */
    static void saveSleepData() {
        // mergeSleep folds the pending stepCount into the stored sleep time. When there is no
        // current Walk, nothing is saved or broadcast.
        Walk walk = WalkDao.getInstance(appContext).getCurrentWalk();
        if (walk != null) {
            int sleep = walk.getSleepTime();
            sleep = StepUtil.mergeSleep(sleep, stepCount, false);
            walk.setSleepTime(sleep);
            WalkDao.getInstance(appContext).save(walk);

            Intent intent = new Intent("com.ralsadex.mhs.phone.healthapps.ACTION_SLEEP_DATA_CHANGED");
            intent.putExtra("extra_walk", walk);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    }

    /**
     * 把睡眠时间和步数据保存到数据库, 并发送广播,通知UI更新
     */
    protected static void flushData() {
        // Order: raw counters go to ReminderStore, then the sleep merge and save, then the step
        // save. Counters are zeroed only if all of these succeed.
        try {
            // 保存睡眠数据
            Walk walk = WalkDao.getInstance(appContext).getCurrentWalk();
            if (walk != null) {
                int sleep = walk.getSleepTime();
                sleep = StepUtil.mergeSleep(sleep, stepCount, false);
                walk.setSleepTime(sleep);
            }

            ReminderStore store = ReminderStore.getInstance(appContext);
            store.saveCounts(stepCount, sleepCount);

            // 更新睡眠数据并发送广播, 通知UI更新
            saveSleepData();

            // 保存步数
            updateStepData(0);

            // Reached only without an exception. Otherwise the exception is logged and the
            // counters carry over into the next flush.
            stepCount = 0;
            sleepCount = 0;
        }
        catch (Exception e) {
            Logger.info(TAG, "flushData() failed: " + e);
        }
    }

    static void updateStepData(int steps) {
        Walk walk = WalkDao.getInstance(appContext).getCurrentWalk();
        if (walk != null) {
            int totalSteps = walk.getSteps();
            // mergeSteps combines the stored total with the steps argument before the record is
            // saved.
            totalSteps = StepUtil.mergeSteps(totalSteps, steps, false);
            walk.setSteps(totalSteps);
            WalkDao.getInstance(appContext).save(walk);
            Intent intent = new Intent("com.ralsadex.mhs.phone.healthapps.ACTION_STEP_DATA_CHANGED");
            intent.putExtra("extra_walk", walk);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.info(TAG, "service onLowMemory()");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_COMPLETE queues a save; lighter trim levels do nothing.
        if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            handler.sendEmptyMessage(MSG_TRIM_SAVE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "service onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // binder is created in onCreate, which the system runs before onBind.
        return binder;
    }

    public class LocalBinder extends Binder {
        /**
         * This returns the service instance itself, so it works only for clients in the same
         * process.
         */
        public WalkService getService() {
            return WalkService.this;
        }
    }

    /**
     * 开始监听计步传感器
     */
    private void startStepSensor() {
        // The WalkCounter and its ServiceStepListener are created once and reused if the sensor is
        // restarted; setMode(0) is applied on every start.
        if (stepListener == null) {
            stepListener = new WalkCounter(this);
            stepListener.addListener(new ServiceStepListener(this));
        }

        stepListener.setMode(0);

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // SENSOR_DELAY_GAME requests a faster sampling rate than the normal and UI delays.
        sensorManager.registerListener(stepListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * 停止监听计步传感器
     */
    private void stopStepSensor() {
        if (stepListener != null) {
            // Unregistering without a sensor argument removes this listener from every sensor it
            // was registered for.
            sensorManager.unregisterListener(stepListener);
        }
    }

    @Override
    protected void onTimeTicked(Context context) {
        try {
            // 检测守护服务是否启动
            Logger.debug(TAG, "tcl.mhs.service.PEDOMETER :: onTimeTicked()");

            // Restarts the daemon by its action string, within this package, when it is not
            // alive; any exception is logged.
            if (!isServiceRunning(context, Class.forName("com.ralsadex.mhs.phone.DaemonService"))) {
                Logger.debug(TAG, "tcl.mhs.service.PEDOMETER :: DaemonService :: restarting ...");

                Intent serviceIntent = new Intent("tcl.mhs.service.DAEMON");
                serviceIntent.setPackage(context.getPackageName());
                context.startService(serviceIntent);
            }
            else {
                Logger.debug(TAG, "tcl.mhs.service.PEDOMETER :: DaemonService is running ...");
            }
        }
        catch (Exception e) {
            Logger.info(TAG, "onTimeTicked() failed: " + e);
        }
    }

    /**
     * 强制数据刷到数据库
     */
    public void flushNow() {
        // The flush runs synchronously on the caller's thread rather than through handler.
        flushData();
    }
}
