/*
 * Adapts the doctor API's page reply to the SearchListFragment page callback used by
 * DoctorSearchResultFragment.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorPage;
import com.ralsadex.mhs.phone.ui.SearchListFragment;

class DoctorSearchPageCallback implements HttpDoctorApi.DoctorPageListener {
    final DoctorSearchResultFragment      fragment;
    final SearchListFragment.PageCallback listener;


    DoctorSearchPageCallback(DoctorSearchResultFragment fragment, SearchListFragment.PageCallback listener) {
        this.fragment = fragment;
        this.listener = listener;
    }


    @Override
    public void onResult(Integer status, DoctorPage dpr) {
        if (listener != null) {
            // A null page is passed on as zero rows, page 0 of 0 and a null list, so the listener
            // still gets the status; with no listener the reply is dropped.
            listener.onPageLoaded(status, (dpr != null) ? dpr.totalRow : 0, (dpr != null) ? dpr.currentPage : 0, (dpr != null) ? dpr.totalPage : 0, (dpr != null) ? dpr.data : null);
        }
    }
}
