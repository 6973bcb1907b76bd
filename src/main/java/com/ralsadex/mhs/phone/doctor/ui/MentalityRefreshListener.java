/*
 * Drives paging for the MentalityDoctorFragment list: load-more requests the next page, and
 * pull-down refresh stays off.
 */
package com.ralsadex.mhs.phone.doctor.ui;

import com.ralsadex.mhs.phone.view.RefreshListViewV2;

class MentalityRefreshListener implements RefreshListViewV2.OnRefreshListener{

    final MentalityDoctorFragment fragment;
    MentalityRefreshListener(MentalityDoctorFragment fragment){this.fragment=fragment;}

    @Override
    public void onRefreshAction(int action) {
        // Only ACTION_LOAD_MORE loads a page. isPullDownEnabled returns false, and load-more follows
        // the noMoreData flag.
        if(action==RefreshListViewV2.ACTION_LOAD_MORE){
            // The fragment's page is incremented before the call, so after page 1 the next load
            // asks for page 2.
            fragment.loadPage(++fragment.page);
        }
    }

    @Override
    public boolean isPullDownEnabled() {
        return false;
    }

    @Override
    public boolean isPullUpEnabled() {
        return !fragment.noMoreData;
    }
}
