/*
 * Background service that, on each start command, sends an upload broadcast once the RunCounter
 * count reaches uploadRunThreshold, and returns START_STICKY. On each time tick from
 * AbsBaseService it restarts WalkService if that service is not running, and on destroy it
 * broadcasts DAEMON_ACTION. When DebugFlags reports debug mode, a toast marks creation and each
 * upload broadcast.
 */
package com.ralsadex.mhs.phone;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.ralsadex.mhs.android.AbsBaseService;
import com.ralsadex.mhs.android.counter.RunCounter;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.dailyhealth.common.WalkService;
import com.ralsadex.mhs.phone.storage.DebugFlags;

/**
 * 后台守护服务，默认情况下会随着开机自动启动<br>
 * 定时检查计步服务是否存活，必要时重启它；
 * 运行计数达到阈值时发出数据上传广播。
 */
public class DaemonService extends AbsBaseService {
	
	public final static String DAEMON_ACTION = "tcl.mhs.service.DAEMON";
	
	/**
	 * Compared with >=, so a count of 2 sends nothing and a count of 3 or more sends the broadcast
	 * on every start command, because onStartCommand never resets the counter.
	 */
	private int uploadRunThreshold = 3;
	
	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}
	
	@Override
	public void onCreate() {
		// tag is assigned before super.onCreate, so the base class already has this service's name
		// during its own onCreate.
		tag = DaemonService.class.getSimpleName();
		super.onCreate();
		if (DebugFlags.isDebug()) {
			Toast.makeText(this, getString(R.string.app_name) + "后台服务启动", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (RunCounter.getCount(this) >= uploadRunThreshold) {
			sendBroadcast(new Intent("com.ralsadex.mhs.phone.healthapps.ACTION_UPLOAD_TO_SERVER"));	
			if (DebugFlags.isDebug()) {
				Toast.makeText(this, getString(R.string.app_name) + " : 发出数据上传广播", Toast.LENGTH_LONG).show();
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed for memory.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		Logger.d(tag, DAEMON_ACTION + " :: onDestroy()");
		// Announces the shutdown with DAEMON_ACTION before the base class tears down.
		sendBroadcast(new Intent(DAEMON_ACTION));
		super.onDestroy();
	}
	
	@Override
	protected void onTimeTicked(Context context) {
		Logger.d(tag, DAEMON_ACTION + " :: onTimeTicked()");
		// 重启缺失的计步服务
		if (! isServiceRunning(context, WalkService.class)) {
			Logger.d(tag, DAEMON_ACTION + " :: PedometerService :: restarting ...");
			WalkService.startIfEnabled(context);
		} else {
			Logger.d(tag, DAEMON_ACTION + " :: PedometerService is running ...");
		}
	}
	
}
