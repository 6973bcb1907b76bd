/*
 * Application class that stores itself as the static app context, records the Android ID and runs
 * the heavy setup only in the main process, identified by a process name equal to the package
 * name. Main-process setup first prepares storage paths and an image cache under the storage root.
 * It then runs each IBaseProgramInit class named in the init_class_array resource, followed by
 * AppInitializer and PushManager2. exitApp stops WalkService, flushes EventLogger and kills the
 * current process. MultiDex is installed in attachBaseContext, before onCreate runs.
 */
package com.ralsadex.mhs.phone;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.stats.EventLogger;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkService;
import com.ralsadex.mhs.phone.init.AppInitializer;
import com.ralsadex.mhs.phone.push.PushManager2;
import com.ralsadex.mhs.phone.storage.StoragePaths;
import com.umeng.socialize.utils.Log;
import com.zgy.catchuninstallself.UninstallObserver;

import java.util.Calendar;

public class FortuneApplication extends HealthApplication {

	/**
	 * Set in onCreate, so getAppContext returns null before the application is created.
	 */
	private static FortuneApplication instance;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance=this;
		HealthApplication.setAppContext(this);
		try {
			AppInfo.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String processName = getProcessName(this);
			// Other processes of this app skip the block, and so does a null name from
			// getProcessName, since equalsIgnoreCase(null) is false.
			if (getPackageName().equalsIgnoreCase(processName)) {
				// 主进程的初始化动作
				AppInfo.appContext = this;
				Logger.log("onEvent", "FortuneApplication onCreate");
				UninstallObserver.a(this);
				
				StoragePaths.init(getApplicationContext());
				// The cache directory is the storage root, then ROOT_DIR, then "ImageCache",
				// joined with no separator added here.
				ImageLoader.init(StoragePaths.getRootPath() + StoragePaths.ROOT_DIR + "ImageCache");
				
				// Each entry must be a fully qualified class name with an accessible no-argument
				// constructor implementing IBaseProgramInit; a failing entry is printed and
				// skipped so later ones still run, and the int returned by init is ignored.
				String[] array = this.getResources().getStringArray(R.array.init_class_array);
				if (array != null && array.length > 0) {
					for (String className : array) {
						try {
							IBaseProgramInit initObj = (IBaseProgramInit) Class.forName(className).newInstance();
							initObj.init(this.getApplicationContext());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				AppInitializer.init(this.getApplicationContext());
				
				PushManager2.init(this.getApplicationContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stopping WalkService and flushing the event log must come before killProcess, which ends the
	 * process at once so nothing after it runs.
	 */
	public void exitApp(){
		Intent intent = new Intent(
				FortuneApplication.getAppContext(), WalkService.class);
		FortuneApplication.getAppContext().stopService(intent);
		EventLogger.getInstance(FortuneApplication.getAppContext()).flush();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	protected void attachBaseContext(Context paramContext) {
		super.attachBaseContext(paramContext);
		// MultiDex must be installed here, before onCreate loads any class from the secondary dex
		// files.
		MultiDex.install(this);
	}

	public static Context getAppContext() {
		return instance;
	}
	
	/**
	 * Matches this process's pid against the running-process list; returns null when no entry
	 * matches.
	 */
	protected String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}

		return null;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * 该方法不一定会被调用到
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	public void onSetupComplete() {

	}

	private static final String CRASH_PREFS_NAME = "app_crash";
	private static final String KEY_CRASH_TIME = "time";
	private static final String KEY_CRASH_COUNT = "count";
	private static final long CRASH_INTERVAL_MS = 1000 * 30;
	private static final int MAX_CRASH_COUNT = 2;

	private class CrashHandler implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread paramThread,
									  Throwable paramThrowable) {
			SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(CRASH_PREFS_NAME,
					Context.MODE_PRIVATE);
			long lastCrashTime = sharedPreferences.getLong(KEY_CRASH_TIME, 0);
			int crashCount = sharedPreferences.getInt(KEY_CRASH_COUNT, 0);

			long currentTime = Calendar.getInstance().getTimeInMillis();

			Log.e("ERROR", currentTime + " - " + lastCrashTime + " = " + Math.abs(currentTime - lastCrashTime));
			if (Math.abs(currentTime - lastCrashTime) < CRASH_INTERVAL_MS && crashCount > MAX_CRASH_COUNT) { // 短时间内多次崩溃则直接退出
				exitApp();
			} else {
				if (Math.abs(currentTime - lastCrashTime) < CRASH_INTERVAL_MS) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt(KEY_CRASH_COUNT, crashCount + 1);
					editor.commit();
				} else {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putLong(KEY_CRASH_TIME, currentTime);
					editor.putInt(KEY_CRASH_COUNT, 0);
					editor.commit();
				}
				try {

					Intent startActivityIntent = new Intent(FortuneApplication.getAppContext(), WelcomeActivity.class);
					startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent restartIntent = PendingIntent.getActivity(
							getApplicationContext(), -1,
							startActivityIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
					AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1,
							restartIntent); // 稍后重启应用
				} catch (Exception localException) {

				}
				exitApp();
			}

		}
	}

}
