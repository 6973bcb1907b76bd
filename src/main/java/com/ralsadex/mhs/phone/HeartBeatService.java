/*
 * Service that stops itself right after creation. Its onTimeTicked hook, when invoked by
 * AbsBaseService, restarts DaemonService if that service is not running. Only destruction is
 * logged.
 */
package com.ralsadex.mhs.phone;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralsadex.mhs.android.AbsBaseService;
import com.ralsadex.mhs.android.tools.Logger;

public class HeartBeatService extends AbsBaseService {
	
	public final static String HEART_BEAT_ACTION = "tcl.mhs.service.HEART_BEAT";
	
	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}
	
	@Override
	public void onCreate() {
		tag = HeartBeatService.class.getSimpleName();
		super.onCreate();
		
		// stopSelf comes after super.onCreate, so the base class setup runs once before the
		// service ends.
		stopSelf();
	}
	
	@Override
	public void onDestroy() {
		Logger.d(tag, HEART_BEAT_ACTION + " :: onDestroy()");
		super.onDestroy();
	}
	
	@Override
	protected void onTimeTicked(Context context) {
		Logger.d(tag, HEART_BEAT_ACTION + " :: onTimeTicked()");
		// 重启缺失的DaemonService
		if (! isServiceRunning(context, DaemonService.class)) {
			Logger.d(tag, HEART_BEAT_ACTION + " :: DaemonService :: restarting ...");
			context.startService(new Intent(this, DaemonService.class));
		} else {
			Logger.d(tag, HEART_BEAT_ACTION + " :: DaemonService is running ...");
		}
	}
}
