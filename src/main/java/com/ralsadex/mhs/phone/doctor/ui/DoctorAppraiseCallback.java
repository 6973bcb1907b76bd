/*
 * Passes a loaded appraise result to DoctorHomePageV2Activity.showAppraiseResult on code 200; any
 * other code is dropped and no error is shown.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorAppraiseResult;

class DoctorAppraiseCallback implements HttpDoctorApi.AppraiseCallback {
    final DoctorHomePageV2Activity activity;

    DoctorAppraiseCallback(DoctorHomePageV2Activity instance) {
        activity = instance;
    }

    @Override
    public void onAppraisesLoaded(Integer ntResult, DoctorAppraiseResult res) {
        if (ntResult.intValue() == 200) {
            activity.showAppraiseResult(res);
        }
    }
}
