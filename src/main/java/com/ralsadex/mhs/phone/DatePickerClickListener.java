package com.ralsadex.mhs.phone;

import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

class DatePickerClickListener implements DialogInterface.OnClickListener {
	final PhoneFragment owner;
	final PhoneFragment.DateCallback callback;
	final DatePicker picker;

	DatePickerClickListener(PhoneFragment owner, PhoneFragment.DateCallback callback, DatePicker picker) {
		this.owner = owner;
		this.callback = callback;
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The picked date goes into a Calendar of now, keeping the time of day.
		Calendar cal = Calendar.getInstance();
		cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		if (callback != null) {
			callback.onDateSelected(cal);
		}
	}
}
