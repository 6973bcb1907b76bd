/*
 * Handles each alarm broadcast by setting the shared WalkCounter.detecting flag and holding a
 * partial wake lock named "StepDetector". The lock lasts one second in MODE_IDLE and ten seconds
 * in any other mode.
 */
package com.ralsadex.mhs.phone.dailyhealth.heartbeat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.dailyhealth.common.WalkCounter;

public class HeartBeatReceiver extends BroadcastReceiver {
	private static final String TAG = "WalkCounter";

	@Override
	public void onReceive(Context context, Intent intent) {
		WalkCounter.detecting = true;
		if (WalkCounter.mode == WalkCounter.MODE_IDLE) {
			// MODE_IDLE时只短暂保持唤醒
			WakeLockManager.getInstance(context).acquireWakeLock(
					"StepDetector", 1000);
		} else {
			WakeLockManager
					.getInstance(context)
					.acquireWakeLock("StepDetector", 10000);
		}
	}
}
