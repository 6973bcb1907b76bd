package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

/**
 * Opens the forgot-password screen from the login fragment's activity.
 */
class ForgotPasswordLinkClickListener implements View.OnClickListener {
	final LoginFragment fragment;

	ForgotPasswordLinkClickListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		UserCenterNavigator.openForgotPassword(fragment.getActivity());
	}
}
