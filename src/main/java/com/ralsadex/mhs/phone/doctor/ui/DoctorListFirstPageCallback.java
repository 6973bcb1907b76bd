/*
 * Handles the first page of a doctor list request for DoctorListActivity: it hides the progress,
 * fills or empties the list on success, passes any other status to ErrorHandler, and always ends
 * the pull-to-refresh.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.view.View;

import java.util.List;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.doctor.adapter.DoctorListAdapter;
import com.ralsadex.mhs.phone.http.HttpDoctorListApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorBean;

class DoctorListFirstPageCallback implements HttpDoctorListApi.DoctorListCallback {

    final DoctorListActivity activity;


    DoctorListFirstPageCallback(DoctorListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onDoctorListResult(Integer status, List<DoctorBean> doctorList) {
        activity.dismissProgress();
        if (status == 200) {
            if ((doctorList != null) && (doctorList.size() > 0)) {
                // Replaces the list and builds a fresh adapter; an empty page empties the list,
                // which stays there for pulling down, and shows emptyView over it.
                activity.doctors = doctorList;
                activity.emptyView.setVisibility(View.GONE);
                activity.listView.setVisibility(View.VISIBLE);
                // The adapter wraps the same list object now held in activity.doctors, so
                // DoctorListNextPageCallback's appends show up after notifyDataSetChanged.
                activity.adapter = new DoctorListAdapter(activity, activity.doctors);
                activity.listView.setAdapter(activity.adapter);
            } else {
                // Only the adapter is detached; activity.doctors and activity.adapter keep their
                // earlier values.
                activity.listView.setAdapter(null);
                activity.emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            ErrorHandler.handle(activity, status);
        }
        activity.listView.onRefreshComplete();
    }
}
