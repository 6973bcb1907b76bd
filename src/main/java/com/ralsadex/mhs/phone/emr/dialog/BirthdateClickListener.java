/*
 * Opens a date picker seeded from the owning PersonInfoDialog's birth fields and keeps it on that
 * dialog; the picked date comes back through the dialog's dateSetListener.
 */
package com.ralsadex.mhs.phone.emr.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;

/**
 * @ClassName: BirthdateClickListener
 * @Description: 出生时间点击事件监听器
 */
class BirthdateClickListener implements View.OnClickListener {
    final PersonInfoDialog dialog;

    BirthdateClickListener(PersonInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The picker counts months from 0, so the one-based birthMonth is lowered by one:
        // birthMonth 3 opens the picker on March.
        dialog.datePicker =
                new DatePickerDialog(dialog.context,
                        AlertDialog.THEME_HOLO_LIGHT, dialog.dateSetListener, dialog.birthYear,
                        dialog.birthMonth - 1, dialog.birthDay);
        dialog.datePicker.show();
    }
}
