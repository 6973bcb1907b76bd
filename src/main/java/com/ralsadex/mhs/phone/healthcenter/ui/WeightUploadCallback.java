/*
 * Handles the result of the weight profile upload. It always hides the fragment's loading dialog.
 * On response code 200 it stores the weight on the user and saves the configuration; any other
 * code is shown as an error.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.UserHttpService;

/**
 * A callback to handle respond when user weight data uploaded.
 * 
 */
class WeightUploadCallback implements UserHttpService.OnIdCallback {

	final DeviceDataReceiver receiver;
	final UserInfo user;
	final float weight;

	WeightUploadCallback(DeviceDataReceiver receiver, UserInfo user, float weight) {
		this.receiver = receiver;
		this.user = user;
		this.weight = weight;
	}

	@Override
	public void onResult(Integer responseCode) {
		receiver.fragment.hideLoadingDialog();
		if (200 == responseCode.intValue()) {
			// Stored in tenths, truncated toward zero: 65.37f gives 653.7, which is stored as 653.
			user.weight = (long) (weight * 10.0F);
			UserMgr.saveConfigure(receiver.fragment.context);
		} else {
			ErrorHandler.showError(receiver.fragment.context, responseCode.intValue());
		}
	}
}
