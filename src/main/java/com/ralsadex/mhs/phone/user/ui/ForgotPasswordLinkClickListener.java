package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

/**
 * Opens account settings from the login fragment's activity.
 */
class ForgotPasswordLinkClickListener implements View.OnClickListener {
	final LoginFragment fragment;

	ForgotPasswordLinkClickListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		UserCenterNavigator.openAccountSettings(fragment.getActivity());
	}
}
