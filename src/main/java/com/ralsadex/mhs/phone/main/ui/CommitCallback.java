/*
 * Receives the submit status from ApiClient and always hides the loading dialog first. Status 200
 * shows the success toast and calls resetForm. Any other status shows the failure toast and leaves
 * the form filled for another try.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.http.ApiClient;
import com.ralsadex.mhs.phone.modules.R;

class CommitCallback implements ApiClient.CommitListener {
	final ButtonClickListener	listener;

	CommitCallback(ButtonClickListener listener) {
		this.listener = listener;
	}

	/**
	 * @see com.ralsadex.mhs.phone.http.ApiClient.CommitListener#onResult(java.lang.Integer)
	 */
	@Override
	public void onResult(Integer statusCode) {
		listener.fragment.hideLoadingDialog();
		if (statusCode == 200) {
			listener.fragment.showToast(listener.fragment.getResources().getString(R.string.main_appraise_alert_msg_commit_success));
			listener.fragment.resetForm();
		}
		else {
			listener.fragment.showToast(listener.fragment.getResources().getString(R.string.main_appraise_alert_msg_commit_failed));
		}
	}
}
