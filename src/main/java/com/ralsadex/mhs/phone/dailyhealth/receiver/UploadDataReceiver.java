/*
 * On the upload-data-changed broadcast this calls EventLogger's upload, and other actions are
 * ignored. equals is called on the action, so the intent must carry one.
 */
package com.ralsadex.mhs.phone.dailyhealth.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.stats.EventLogger;

public class UploadDataReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.ralsadex.mhs.phone.ACTION_UPLOAD_DATA_CHANGED")) {
			EventLogger.getInstance(context).upload();
		}
	}

}
