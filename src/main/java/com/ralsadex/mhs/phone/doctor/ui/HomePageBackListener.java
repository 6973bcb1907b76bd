/*
 * Click handler that finishes DoctorHomePageV2Activity, returning to the screen that opened it.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

class HomePageBackListener implements View.OnClickListener {
    final DoctorHomePageV2Activity activity;


    HomePageBackListener(DoctorHomePageV2Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
