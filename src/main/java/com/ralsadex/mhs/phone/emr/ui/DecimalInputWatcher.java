/*
 * Limits a decimal field to three characters before the point and two digits after it, removing
 * one offending character each time the text changes. The before-change and on-change hooks are
 * empty.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.text.Editable;
import android.text.TextWatcher;

class DecimalInputWatcher implements TextWatcher {

    final EMRAddMedicine medicineScreen;
    DecimalInputWatcher(EMRAddMedicine activity) {
        medicineScreen = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        int point = text.indexOf(".");
        if (point >= 0) {
            // A leading point is removed, so ".5" becomes "5".
            if (point == 0) {
                editable.delete(0, 1);
                return;
            }

            // A point at index 4 or later has four or more characters before it, so the point
            // itself is dropped: "1234." becomes "1234".
            if (point > 3) {
                // 删除输入的“.”号
                editable.delete(point, point + 1);
                return;
            }

            // len counts the characters after the point. With "1.234", point is 1 and len is 3, so
            // the fourth character after the point's start, the "4", is removed and "1.23"
            // remains.
            int len = text.length() - point - 1;
            if (len > 2) {
                // 删除
                editable.delete(point + 1 + 2, point + 1 + 2 + 1);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
