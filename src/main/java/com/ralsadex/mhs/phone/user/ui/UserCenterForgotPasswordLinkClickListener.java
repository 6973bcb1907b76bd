/*
 * Holds the login activity only to pass it as the context for the navigator call on each click.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

/**
 * Opens the forgot-password screen from UserCenterLoginActivity.
 */
class UserCenterForgotPasswordLinkClickListener implements View.OnClickListener {
	final UserCenterLoginActivity activity;

	UserCenterForgotPasswordLinkClickListener(UserCenterLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UserCenterNavigator.openForgotPassword(activity);
	}
}
