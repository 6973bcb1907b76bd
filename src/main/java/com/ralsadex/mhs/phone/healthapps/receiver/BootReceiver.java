/*
 * Logs each broadcast it receives under the tag BootReceiver and does nothing else; it schedules
 * no alarms and starts no work.
 */
package com.ralsadex.mhs.phone.healthapps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.android.tools.Logger;

public class BootReceiver extends BroadcastReceiver {
	private static final String TAG = "BootReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log(TAG, "BootReceiver");
	}

}
