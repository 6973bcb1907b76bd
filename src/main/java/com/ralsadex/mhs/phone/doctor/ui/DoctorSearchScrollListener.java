package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.phone.view.RefreshListViewV2;

class DoctorSearchScrollListener implements RefreshListViewV2.OnRefreshListener {
    final DoctorSearchActivity activity;


    DoctorSearchScrollListener(DoctorSearchActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean isPullDownEnabled() {
        return false;
    }


    /**
     * noMoreData turns true once the last page arrives, which hides the footer.
     */
    @Override
    public boolean isPullUpEnabled() {
        return !activity.noMoreData;
    }


    /**
     * Only ACTION_LOAD_MORE loads more; page is incremented before the request is sent.
     */
    @Override
    public void onRefreshAction(int state) {
        if (state == RefreshListViewV2.ACTION_LOAD_MORE) {
            activity.loadDoctors(++activity.page);
        }
    }
}
