/*
 * Broadcast receiver that, for any action it receives, starts DaemonService when AbsBaseService
 * reports it is not running. Connectivity changes and user-present (screen unlock) pass their
 * action string to the service as the "action" extra. Boot and all other actions pass none, and
 * boot also calls UninstallObserver.a before the check.
 */
package com.ralsadex.mhs.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralsadex.mhs.android.AbsBaseService;
import com.ralsadex.mhs.android.tools.Logger;
import com.zgy.catchuninstallself.UninstallObserver;

/**
 * 后台服务管理器，负责后台(Daemon)服务的管理。<br>
 * 包括开机后启动(@see BOOT_COMPLETED), 网络连通时启动(@see CONNECTIVITY_CHANGE)等
 */
public class DaemonReceiver extends BroadcastReceiver {
	private String tag = DaemonReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// 开机自启动服务
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			UninstallObserver.a(context);

			ensureDaemonRunning(context, intent, null);
		// 网络变化时激活服务
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			ensureDaemonRunning(context, intent, action);
		// 解除锁屏时启动服务
		} else if(Intent.ACTION_USER_PRESENT.equals(action)){
			ensureDaemonRunning(context, intent, action);
		// 默认自启服务
		} else {
			ensureDaemonRunning(context, intent, null);
		}
	}

	/**
	 * 判断服务是否存活，如果死亡则启动它
	 * @param context
	 * @param intent
	 * @param extra
	 */
	private void ensureDaemonRunning(Context context, Intent intent, String extra) {
		if (!AbsBaseService.isServiceRunning(context, DaemonService.class)) {
			Logger.d(tag, tag + " :: DaemonService :: restarting ...");
			// The intent targets the application context; when extra is null no "action" extra is
			// added, so the service receives a plain start.
			Intent i = new Intent(context.getApplicationContext(), DaemonService.class);
			if(extra != null)
				i.putExtra("action", extra);
			context.startService(i);
		} else {
			Logger.d(tag, tag + " :: DaemonService is running ...");
		}
	}
}
