/*
 * Passes a loaded list of doctor comments to the doctor home page activity so it can show them.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorCommentBean;

import java.util.List;

class DoctorListCallback2 implements HttpDoctorListApi.ListCallback {
    final DoctorHomePageV2Activity activity;

    @Override
    public void onListLoaded(Integer httpCode,
                             List<DoctorCommentBean> list) {
        // Any code other than 200 is ignored, so the page keeps whatever appraisal list it already
        // shows.
        if (httpCode == 200) {
            activity.showAppraiseList(list);
        }
    }

    DoctorListCallback2(DoctorHomePageV2Activity activity) {
        this.activity = activity;
    }
}
