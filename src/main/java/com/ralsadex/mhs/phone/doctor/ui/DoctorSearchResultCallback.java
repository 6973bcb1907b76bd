/*
 * Adapts a DoctorPage reply from HttpDoctorApi into the five-argument ResultListener call that
 * BaseSearchFragment expects.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorPage;
import com.ralsadex.mhs.phone.ui.BaseSearchFragment;

class DoctorSearchResultCallback implements HttpDoctorApi.DoctorPageListener {
    final DoctorSearchFragment fragment;
    final BaseSearchFragment.ResultListener callback;

    DoctorSearchResultCallback(DoctorSearchFragment fragment, BaseSearchFragment.ResultListener callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onResult(Integer ret, DoctorPage data) {
        // A null page is reported as 0 total rows, 0 current page, 0 total pages and a null list,
        // with ret passed through unchanged; a null callback drops the reply.
        if(callback!=null){
            callback.onResult(ret,data!=null?data.totalRow:0,data!=null?data.currentPage:0,
                    data!=null?data.totalPage:0,data!=null?data.data:null);
        }
    }
}
