package com.ralsadex.mhs.phone;

import android.content.DialogInterface;
import android.widget.TimePicker;

import java.util.Calendar;

class TimePickerClickListener implements DialogInterface.OnClickListener {
	final PhoneFragment owner;
	final PhoneFragment.DateCallback callback;
	final TimePicker picker;

	TimePickerClickListener(PhoneFragment owner, PhoneFragment.DateCallback callback, TimePicker picker) {
		this.owner = owner;
		this.callback = callback;
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The picked hour and minute go into a Calendar of today.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
		cal.set(Calendar.MINUTE, picker.getCurrentMinute());
		cal.set(Calendar.SECOND, 0);
		if (callback != null) {
			callback.onDateSelected(cal);
		}
	}
}
