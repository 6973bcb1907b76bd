/*
 * Holds the login activity only to pass it as the starting context for the register screen on each
 * click.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

/**
 * Opens the register screen from UserCenterLoginActivity.
 */
class UserCenterRegisterLinkClickListener implements View.OnClickListener {
	final UserCenterLoginActivity activity;

	UserCenterRegisterLinkClickListener(UserCenterLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UserCenterNavigator.openRegister(activity);
	}
}
