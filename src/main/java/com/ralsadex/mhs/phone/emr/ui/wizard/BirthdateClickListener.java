/*
 * Opens a date picker that starts on the birthdate already shown in MemberInfoFragment. The
 * fragment is also the picker's OnDateSetListener, so the chosen date goes back to it.
 */
package com.ralsadex.mhs.phone.emr.ui.wizard;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;

import com.ralsadex.mhs.phone.emr.util.DateFormats;

import java.text.ParseException;
import java.util.Calendar;

class BirthdateClickListener implements View.OnClickListener {
    final MemberInfoFragment fragment;

    BirthdateClickListener(MemberInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 获取已经输入的出生日期
        Calendar bc = Calendar.getInstance();
        String birthdate = fragment.birthdateInput.getText().toString().trim();
        // An empty or unparsable field leaves the calendar on the current date, so the picker then
        // opens on today.
        if (birthdate.length() > 0) {
            try {
                bc.setTime(DateFormats.DATE_FORMAT_SHORT.parse(birthdate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no offset is
        // added.
        DatePickerDialog createDate = new DatePickerDialog(
                fragment.context, AlertDialog.THEME_HOLO_LIGHT, fragment, bc.get(Calendar.YEAR),
                bc.get(Calendar.MONTH),
                bc.get(Calendar.DAY_OF_MONTH));
        createDate.show();
    }
}
