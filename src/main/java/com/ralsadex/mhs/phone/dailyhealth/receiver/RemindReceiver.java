/*
 * Shows a reminder notification built from the intent's "extra_data" Parcelable. For the long-rest
 * action it first asks CommonUtils.isLongRestRemindTime and returns without notifying when that is
 * false. Otherwise it records the current time under key_long_rest_last_timestamp in
 * health_tools_config before notifying. Every other action notifies without a check.
 */
package com.ralsadex.mhs.phone.dailyhealth.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.ralsadex.mhs.phone.dailyhealth.common.CommonUtils;
import com.ralsadex.mhs.phone.dailyhealth.common.Reminder;
import com.ralsadex.mhs.phone.storage.PreferenceStore;

/**
 * 提醒发送接收器。
 * 
 */
public class RemindReceiver extends BroadcastReceiver {
	private static final String TAG = "RemindReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		Parcelable parcelable = intent.getParcelableExtra("extra_data");

		// Calling equals on the constant means a null action simply takes the non-long-rest path.
		if ("com.ralsadex.mhs.phone.healthapps.ACTION_LONG_REST_REMIND".equals(action)) {

			if (!CommonUtils.isLongRestRemindTime(context)) {
				return;
			}

			PreferenceStore store = PreferenceStore.getInstance(context,
					"health_tools_config");
			store.putLong("key_long_rest_last_timestamp",
					System.currentTimeMillis());
		}

		Reminder.getInstance(context).showNotification(parcelable);
	}
}
