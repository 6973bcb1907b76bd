/*
 * Receives the date text chosen in the birthday picker, shows it in the age field and stores it as
 * the fragment's birthday, which the next picker opens on.
 */
package com.ralsadex.mhs.phone.user.ui;

import com.ralsadex.mhs.phone.ui.DatePickerFragment;

 class BirthdayPickCallback implements DatePickerFragment.DateSelectListener{
	
	final UserCenterClickListener2 clickListener;

	@Override
	public void onDateSelected(String text) {
		clickListener.fragment.ageText.setText(text);
		clickListener.fragment.birthday = text;

	}

	BirthdayPickCallback(UserCenterClickListener2 clickListener) {
		super();
		this.clickListener = clickListener;
	}

}
