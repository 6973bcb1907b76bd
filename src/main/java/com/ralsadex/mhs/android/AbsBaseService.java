package com.ralsadex.mhs.android;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ralsadex.mhs.android.tools.Logger;

import java.util.List;

/**
 * Base of the app's long-running services: at creation and then with the system's minute tick
 * while it lives it calls {@link #onTimeTicked(Context)}.
 */
public abstract class AbsBaseService extends Service {

	public String tag = getClass().getSimpleName();

	private BroadcastReceiver tickReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		tickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					onTimeTicked(context);
				} catch (Exception e) {
					Logger.error(tag, "onTimeTicked", e);
				}
			}
		};
		registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		// The first tick comes at creation: a service that stops itself at once (HeartBeatService) still does its work.
		tickReceiver.onReceive(this, new Intent(Intent.ACTION_TIME_TICK));
	}

	@Override
	public void onDestroy() {
		if (tickReceiver != null) {
			try {
				unregisterReceiver(tickReceiver);
			} catch (Exception e) {
				Logger.error(tag, "unregister tick", e);
			}
			tickReceiver = null;
		}
		super.onDestroy();
	}

	/** Called at creation and once a minute while the service lives. */
	protected void onTimeTicked(Context context) {
	}

	/** True when a service of the class runs in this app. */
	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service != null && serviceClass.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
