/*
 * Appends a further page of doctors to DoctorListActivity's list; it relies on the adapter created
 * by DoctorListFirstPageCallback.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import java.util.List;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorBean;

class DoctorListNextPageCallback implements HttpDoctorListApi.DoctorListCallback {

    final DoctorListActivity activity;


    DoctorListNextPageCallback(DoctorListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onDoctorListResult(Integer status, List<DoctorBean> doctorList) {
        if (status == 200) {
            if ((doctorList != null) && (doctorList.size() > 0)) {
                // currentPage moves only on a non-empty success, e.g. 2 becomes 3 when page 3
                // returns rows, so an empty or failed page leaves the count unchanged.
                activity.currentPage++;
                activity.doctors.addAll(doctorList);
                activity.adapter.notifyDataSetChanged();
            }
        } else {
            ErrorHandler.handle(activity, status);
        }
    }
}
