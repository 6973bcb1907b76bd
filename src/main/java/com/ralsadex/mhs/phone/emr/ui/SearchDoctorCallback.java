/*
 * Shows a doctor search reply on the search screen. A non-null array of results replaces the
 * adapter's contents, and an empty array also shows a not-found toast. A null reply or a null
 * array changes nothing.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.widget.Toast;

import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.response.HospitalParser;
import com.ralsadex.mhs.phone.emr.sync2.ResponseCallback;

import java.util.Arrays;
import java.util.List;

class SearchDoctorCallback extends ResponseCallback<HospitalParser.HospitalRecords> {

    final EMRSearchDoctor owner;
    SearchDoctorCallback(EMRSearchDoctor activity) {
        owner = activity;
    }

    @Override
    public void onResult(Integer requestId, HospitalParser.HospitalRecords result) {
        if (result != null && result.hospitals != null) {
            // Arrays.asList wraps the array as a fixed-size list without copying it.
            List records = Arrays.asList(result.hospitals);

            owner.adapter.setDoctors(records);
            owner.adapter.notifyDataSetChanged();

            // An empty result still clears the list above before the toast explains why.
            if (result.hospitals.length == 0) {
                owner.toast = Toast.makeText(owner,
                        owner.getText(R.string.toast_doctor_not_found),
                        Toast.LENGTH_SHORT);
                owner.toast.show();
            }
        }
    }

}
