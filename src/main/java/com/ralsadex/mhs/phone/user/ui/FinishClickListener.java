/*
 * Closes the hosting activity when the back button in the user info page's title bar is clicked.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final UserInfoFragment fragment;

	FinishClickListener(UserInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
