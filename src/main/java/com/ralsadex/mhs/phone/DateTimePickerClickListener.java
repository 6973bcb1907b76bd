package com.ralsadex.mhs.phone;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Puts the picked date and time into a Calendar of now and hands it to the callback. Without a date
 * picker the date stays today; without a time picker the time of day stays.
 */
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
		if (datePicker != null) {
			cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		}
		if (timePicker != null) {
			cal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
			cal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
			cal.set(Calendar.SECOND, 0);
		}
		if (callback != null) {
			callback.onDateSelected(cal);
		}
	}
}
