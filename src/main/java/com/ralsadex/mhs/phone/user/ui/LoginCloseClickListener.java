/*
 * Closes the login screen by finishing the activity that hosts the given login fragment.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

class LoginCloseClickListener implements View.OnClickListener {
	final LoginFragment fragment;

	LoginCloseClickListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
