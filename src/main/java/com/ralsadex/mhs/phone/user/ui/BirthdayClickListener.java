/*
 * Forwards a click on the birthday label to the owning user info fragment, which opens the date
 * picker.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

class BirthdayClickListener implements View.OnClickListener {

	final UserInfoFragment fragment;

	BirthdayClickListener(UserInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showDatePicker();
	}
}
