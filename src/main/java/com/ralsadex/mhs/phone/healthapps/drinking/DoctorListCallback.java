/*
 * Receives one page of drug results for DrugListFragment. It hides the progress indicator and
 * shows the list, then on status 200 appends the drugs to the fragment's shared list and refreshes
 * its adapter. Any other status is passed to ErrorHandler. pageNum and pageSize are used for
 * logging, and pageNum also decides the footer handling.
 */
package com.ralsadex.mhs.phone.healthapps.drinking;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.http.HealthApi;
import com.ralsadex.mhs.phone.http.bean.healthapps.Drug;

import java.util.List;

class DoctorListCallback implements HealthApi.ResponseCallback {
    final DrugListFragment fragment;
    final int pageNum;
    final int pageSize;

    DoctorListCallback(DrugListFragment fragment, int pageNum, int pageSize) {
        this.fragment = fragment;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public void onDrugsLoaded(Integer status, List<Drug> drugs) {
        fragment.hideProgress();
        fragment.listView.setVisibility(View.VISIBLE);
        // status is unboxed, so a null status throws a NullPointerException here.
        if (status.intValue() == 200) {
            Logger.debug("DrugListFragment", "load Doctor success pageNum=" + pageNum + ", pageSize=" + pageSize + "   " + (drugs == null ? 0 : drugs.size()) + "/" + fragment.drugs.size());

            // For any page after page 0, this removes the footer before a non-empty page re-adds
            // it below, so the list never holds it twice.
            if (pageNum > 0) {
                fragment.hasMore = true;
                if (fragment.listView.getFooterViewsCount() > 0) {
                    fragment.listView.removeFooterView(fragment.footerView);
                }
            }

            // A non-empty page appends its rows and re-adds the footer. A null or empty page only
            // sets the loading flag and leaves the rows unchanged.
            if (drugs != null && drugs.size() > 0) {
                fragment.drugs.addAll(drugs);
                fragment.listView.onLoadComplete();
                fragment.listView.addFooterView(fragment.footerView);
                fragment.adapter.notifyDataSetChanged();
            } else {
                fragment.loading = true;
            }

        } else {
            ErrorHandler.handleError(fragment.context, status.intValue());
            Logger.debug("DrugListFragment", "load Doctor fail");
        }
    }
}
