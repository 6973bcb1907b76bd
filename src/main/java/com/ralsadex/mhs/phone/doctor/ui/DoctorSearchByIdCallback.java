/*
 * Applies one page of a doctor search made for a given id to DoctorSearchActivity, ignoring the
 * reply if the activity's diseaseId has since changed.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.widget.BaseAdapter;

import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorPageResult;
import com.ralsadex.mhs.phone.view.RefreshListViewV2;

class DoctorSearchByIdCallback implements HttpDoctorApi.ResultCallback {
    final DoctorSearchActivity activity;
    final long                 requestId;


    DoctorSearchByIdCallback(DoctorSearchActivity activity, long id) {
        this.activity = activity;
        requestId = id;
    }


    @Override
    public void onSearchResult(Integer status, DoctorPageResult dpr) {
        activity.dismissProgress();
        // A reply for an older id is dropped after the progress is hidden, so a slow earlier
        // request cannot overwrite a newer search.
        if (requestId == activity.diseaseId) {
            if (status == 200) {
                // Reaching the last page sets noMoreData, which disables the footer in
                // DoctorSearchScrollListener.
                if (dpr.currentPage >= dpr.totalPage) {
                    activity.noMoreData = true;
                }
                // Page 1 replaces the list and later pages append; e.g. with totalPage 3, page 3
                // sets noMoreData.
                if (dpr.currentPage == 1) {
                    activity.doctors.clear();
                }
                if (dpr.data != null) {
                    activity.doctors.addAll(dpr.data);
                }
                ((BaseAdapter) activity.resultListView.getWrapperdAdapter()).notifyDataSetChanged();
            }
            // These two calls run on error statuses too, so the empty view and footer state are
            // refreshed either way.
            activity.updateEmptyState();
            activity.resultListView.setState(RefreshListViewV2.ACTION_LOAD_MORE);
        }
    }
}
