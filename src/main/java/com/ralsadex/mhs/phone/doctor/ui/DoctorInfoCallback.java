/*
 * Handles the doctor profile reply for DoctorHomePageV2Activity. On success it enables favorite
 * and share, stores the doctor id, shows the profile and starts the appraise and news loads. On
 * failure it reports the error and closes the activity.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;

class DoctorInfoCallback implements HttpDoctorApi.DoctorInfoCallback {
    final DoctorHomePageV2Activity activity;

    DoctorInfoCallback(DoctorHomePageV2Activity instance) {
        activity = instance;
    }

    @Override
    public void onResult(Integer ntResult, DoctorInfo info) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            // Clearing the reference after dismissing stops a later callback from dismissing the
            // same dialog again.
            activity.loadingDialog = null;
        }
        if (ntResult.intValue() == 200) {
            activity.favoriteLayout.setClickable(true);
            activity.shareLayout.setClickable(true);

            activity.doctorId = info.id;
            activity.showDoctor(info);
            activity.loadLatestAppraise();
            activity.loadSectionNews();
            // The favorite state is queried only when the login is valid.
            if (LoginChecker.isLoginValid(activity)) {
                activity.checkFavorite();
            }
        } else {
            ErrorHandler.showError(activity, ntResult.intValue());
            activity.finish();
        }
    }
}
