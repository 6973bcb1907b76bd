package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.ui.DatePickerFragment;

 class BirthdayPickCallback implements DatePickerFragment.DateSelectListener{
	
	final UserCenterClickListener2 fragment;

	@Override
	public void onDateSelected(String text) {
		fragment.fragment.ageText.setText(text);
		fragment.fragment.birthday = text;

	}

	BirthdayPickCallback(UserCenterClickListener2 fragment) {
		super();
		this.fragment = fragment;
	}

}
