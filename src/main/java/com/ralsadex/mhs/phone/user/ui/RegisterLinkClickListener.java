package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

/**
 * Opens the register screen from the login fragment's activity.
 */
class RegisterLinkClickListener implements View.OnClickListener {
	final LoginFragment fragment;

	RegisterLinkClickListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		UserCenterNavigator.openRegister(fragment.getActivity());
	}
}
