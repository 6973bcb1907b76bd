/*
 * Click handler attached to the login fragment's QQ login view; it matches the click by view id.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.phone.modules.R;

class LoginQqClickListener implements View.OnClickListener {
	final LoginFragment fragment;

	LoginQqClickListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.vQqLogin) {
		}
	}
}
