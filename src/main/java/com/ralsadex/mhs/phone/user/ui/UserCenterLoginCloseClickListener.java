/*
 * Closes the login screen on any click by finishing the activity it was built with.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

class UserCenterLoginCloseClickListener implements View.OnClickListener {
	final UserCenterLoginActivity activity;

	UserCenterLoginCloseClickListener(UserCenterLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
