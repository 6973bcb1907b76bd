package com.ralsadex.mhs.phone;

import android.widget.TimePicker;

/** The picked hour and minute go into a Calendar of today. */
class TimePickerClickListener extends DateTimePickerClickListener {

	TimePickerClickListener(PhoneFragment owner, PhoneFragment.DateCallback callback, TimePicker picker) {
		super(owner, callback, null, picker);
	}
}
