package com.ralsadex.mhs.phone;

import android.widget.DatePicker;

/** The picked date goes into a Calendar of now, keeping the time of day. */
class DatePickerClickListener extends DateTimePickerClickListener {

	DatePickerClickListener(PhoneFragment owner, PhoneFragment.DateCallback callback, DatePicker picker) {
		super(owner, callback, picker, null);
	}
}
