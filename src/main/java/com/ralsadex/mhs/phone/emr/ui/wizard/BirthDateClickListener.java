/*
 * Opens a date picker preset from the birth date field, or from today when the field is blank or
 * fails to parse. The activity is passed as the dialog's date-set listener, so the chosen date
 * goes back to it.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.app.DatePickerDialog;
import android.view.View;

import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.text.ParseException;
import java.util.Calendar;

class BirthDateClickListener implements View.OnClickListener {
    final QuickMemberSelectAct activity;

    BirthDateClickListener(QuickMemberSelectAct activity0) {
        activity = activity0;
    }
    
    @Override
	public void onClick(View v) {
		
		// Starts at the current date, which stays in place when parsing fails.
		Calendar calendar = Calendar.getInstance();
        // The trim is only used to test for blank text; the untrimmed text is what gets parsed.
        if (activity.birthdateEdit.getText().toString().trim().length() > 0) {
            try {
                calendar.setTime(DateFormats.DATE_FORMAT_SHORT.parse(activity.birthdateEdit.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
       
		// Calendar.MONTH is zero-based like the dialog's month argument, so it passes through
		// unchanged.
		new  DatePickerDialog(activity,DatePickerDialog.THEME_HOLO_LIGHT, activity,
		                      calendar.get(Calendar.YEAR), 
		                      calendar.get(Calendar.MONTH),
		                      calendar.get(Calendar.DAY_OF_MONTH)).show();
		
	}
}
