/*
 * Applies one page of a keyword doctor search to DoctorSearchActivity, in the same way as
 * DoctorSearchByIdCallback but keyed on the search text.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import android.widget.BaseAdapter;

import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorPageResult;
import com.ralsadex.mhs.phone.view.RefreshListViewV2;

class DoctorSearchByKeywordCallback implements HttpDoctorApi.ResultCallback {
    final DoctorSearchActivity activity;
    final String               keyword;


    DoctorSearchByKeywordCallback(DoctorSearchActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }


    @Override
    public void onSearchResult(Integer status, DoctorPageResult dpr) {
        activity.dismissProgress();
        // The reply is used only if its keyword still matches activity.sectionName, ignoring case,
        // so "Heart" and "heart" count as the same search; replies for older text are dropped.
        if (keyword.equalsIgnoreCase(activity.sectionName)) {
            if (status == 200) {
                // On the last page noMoreData turns true, stopping further footer loads.
                if (dpr.currentPage >= dpr.totalPage) {
                    activity.noMoreData = true;
                }
                // Page 1 clears the list first, so a fresh search replaces old rows instead of
                // adding to them.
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
