/*
 * Takes the date picked in PersonInfoDialog's picker, writes it into the dialog's one-based birth
 * fields, and hands a Calendar for it to applyBirthdate, which shows it or rejects a future date.
 */
package com.ralsadex.mhs.phone.emr.dialog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final PersonInfoDialog dialog;

    DateSetListener(PersonInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        dialog.birthYear = year;
        // Picker month 0 is stored as birthMonth 1.
        dialog.birthMonth = monthOfYear + 1;
        dialog.birthDay = dayOfMonth;
        //update the birthdate to year,month,day
        dialog.calendar = Calendar.getInstance();
        // Calendar.getInstance starts at the current moment, so only the date changes and the time
        // of day stays now; picking today is therefore not later than the "now" that
        // applyBirthdate takes afterwards.
        dialog.calendar.set(year, monthOfYear, dayOfMonth);
        dialog.applyBirthdate(dialog.calendar);
    }

}
