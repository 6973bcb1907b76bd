/*
 * Applies one page of a doctor search made by ids or sex to DoctorSearchActivity, with the same
 * page, clear and footer steps as the id and keyword callbacks.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorPageResult;
import com.ralsadex.mhs.phone.view.RefreshListViewV2;

class DoctorSearchDefaultCallback implements HttpDoctorApi.ResultCallback {
    final DoctorSearchActivity activity;


    DoctorSearchDefaultCallback(DoctorSearchActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSearchResult(Integer status, DoctorPageResult dpr) {
        activity.dismissProgress();
        // The reply is used only while the activity has non-empty ids or a sex other than -1; with
        // neither set it is ignored after the progress is hidden.
        if (!TextUtils.isEmpty(activity.ids) || (activity.sex != -1)) {
            if (status == 200) {
                if (dpr.currentPage >= dpr.totalPage) {
                    activity.noMoreData = true;
                }
                if (dpr.currentPage == 1) {
                    activity.doctors.clear();
                }
                if (dpr.data != null) {
                    activity.doctors.addAll(dpr.data);
                }
                ((BaseAdapter) activity.resultListView.getWrapperdAdapter()).notifyDataSetChanged();
            }

            activity.updateEmptyState();
            activity.resultListView.setState(RefreshListViewV2.ACTION_LOAD_MORE);
        }
    }
}
