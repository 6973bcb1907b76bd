/*
 * Builds the result string for the picker's current mode from the fields the wheel listeners keep
 * up to date, passes it to the owner's value listener and then closes the picker.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.ui.FragmentHelper;
import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.util.Calendar;

class ConfirmClickListener implements View.OnClickListener
{
    final ValuePickerFragment owner;

    ConfirmClickListener(ValuePickerFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        String date = "";

        if (owner.type == ItemPickerDialog.MODE_DATE) {
            Calendar calendar = Calendar.getInstance();
            // The stored month is 1-based while Calendar months are 0-based, so month 3 is set as
            // index 2, which is March.
            calendar.set(owner.year, owner.month-1, owner.day);

            date = DateFormats.DATE_FORMAT.format(calendar.getTime());
        }

        if (owner.type == ItemPickerDialog.MODE_TIME) {
            Calendar calendar = Calendar.getInstance();
            // Only hour and minute are replaced; the date and the seconds stay at the current
            // moment.
            calendar.set(Calendar.HOUR_OF_DAY, owner.hour);
            calendar.set(Calendar.MINUTE, owner.minute);
            date = DateFormats.TIME_FORMAT.format(calendar.getTime());
        }

        if (owner.type == ItemPickerDialog.MODE_SPORT) {
            date = owner.sportTypes[owner.sportIndex];
        }

        // If the mode matches none of the three branches, an empty string is reported;
        // valueListener must have been set through setValueListener before this click.
        owner.valueListener.onValueSelected(date);
        FragmentHelper.popFragment(owner.getActivity());
    }
}
