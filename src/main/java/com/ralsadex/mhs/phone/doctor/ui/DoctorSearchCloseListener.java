/*
 * Click handler that closes DoctorSearchActivity; the screen below it on the back stack is shown
 * again.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class DoctorSearchCloseListener implements View.OnClickListener {
    final DoctorSearchActivity activity;


    DoctorSearchCloseListener(DoctorSearchActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
