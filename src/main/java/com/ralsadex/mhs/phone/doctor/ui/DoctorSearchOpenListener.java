/*
 * Click handler that opens the keyword search page, WrapperActivity hosting
 * DoctorSearchResultFragment, started on top of DoctorSearchActivity, which stays open beneath it.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.content.Intent;
import android.view.View;

import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.ui.WrapperActivity;

class DoctorSearchOpenListener implements View.OnClickListener {
    final DoctorSearchActivity activity;


    DoctorSearchOpenListener(DoctorSearchActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WrapperActivity.class);
        intent.putExtra(ExtraKeys.classKey, DoctorSearchResultFragment.class);
        activity.startActivity(intent);
    }
}
