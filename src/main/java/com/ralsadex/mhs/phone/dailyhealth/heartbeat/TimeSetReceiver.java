/*
 * Restarts the repeating step alarm after the system time is changed, by cancelling and
 * registering it again through the shared WalkAlarmManager singleton.
 */
package com.ralsadex.mhs.phone.dailyhealth.heartbeat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.android.tools.Logger;

/**
 * 监听用户通过设置对手机系统时间的修改，需要重新设置定时器
 */
public class TimeSetReceiver extends BroadcastReceiver {
	private static final String TAG = "WalkCounter";

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info(TAG, "TimeSetReceiver");
		WalkAlarmManager alarmMgr = WalkAlarmManager.getInstance(context);
		// alarmManager is set only by startAlarm, so this skips the reset when no alarm was
		// started in this process; cancelAlarm needs it to be non-null.
		if (alarmMgr.alarmManager != null) {
			Logger.info(TAG, "reset Alarm");
			alarmMgr.cancelAlarm();
			alarmMgr.startAlarm();
		}
	}
}
