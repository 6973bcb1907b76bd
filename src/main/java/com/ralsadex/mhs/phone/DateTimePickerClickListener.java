package com.ralsadex.mhs.phone;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

class DateTimePickerClickListener implements DialogInterface.OnClickListener {
	final PhoneFragment owner;
	final PhoneFragment.DateCallback callback;
	final DatePicker datePicker;
	final TimePicker timePicker;

	DateTimePickerClickListener(PhoneFragment owner, PhoneFragment.DateCallback callback, DatePicker datePicker,
			TimePicker timePicker) {
		this.owner = owner;
		this.callback = callback;
		this.datePicker = datePicker;
		this.timePicker = timePicker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Calendar cal = Calendar.getInstance();
		cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		if (callback != null) {
			callback.onDateSelected(cal);
		}
	}
}
