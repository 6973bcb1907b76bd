/*
 * Schedules and cancels a repeating RTC wakeup alarm that broadcasts to HeartBeatReceiver every
 * 3000 ms, starting at once. The singleton keeps the AlarmManager and the PendingIntent so that
 * cancelAlarm cancels what startAlarm registered. cancelAlarm therefore needs a prior startAlarm.
 */
package com.ralsadex.mhs.phone.dailyhealth.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 定时器管理类。
 * 
 */
public class WalkAlarmManager {

	private Context context = null;
	private static WalkAlarmManager instance = null;

	private PendingIntent alarmIntent = null;

	public AlarmManager alarmManager = null;

	public static synchronized WalkAlarmManager getInstance(Context context) {
		if (instance == null) {
			instance = new WalkAlarmManager(context);
		}
		return instance;
	}

	private WalkAlarmManager(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 计步器发生监听
	 */
	public void startAlarm() {
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, HeartBeatReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT gives an equal PendingIntent on each call, so
		// setRepeating replaces the earlier schedule instead of adding a second one.
		alarmIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		long startTime = System.currentTimeMillis();
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, 3000,
				alarmIntent);
	}

	public void cancelAlarm() {
		alarmManager.cancel(alarmIntent);
	}

}
