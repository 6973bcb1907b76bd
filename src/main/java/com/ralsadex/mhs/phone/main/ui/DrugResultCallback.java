/*
 * Receives a further page of drugs asked for by the more-drugs row and appends it, where the
 * first-page reply replaces the list, then sets whether more may follow and rebuilds the rows.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.db.bean.DrugGroupBean;
import com.ralsadex.mhs.phone.http.ApiClient;

import java.util.List;

class DrugResultCallback implements ApiClient.DrugListCallback {

    final GroupClickListener3 owner;

    DrugResultCallback(GroupClickListener3 owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Integer statusCode, List<DrugGroupBean> result) {
        // Hidden before the status check, so the dialog also closes on failure.
        owner.owner.hideLoadingDialog();
        if (statusCode == 200) {
            owner.owner.drugs.addAll(result);
            if (result.size() < owner.owner.drugPageSize) {
                owner.owner.drugHasMore = false;
            } else {
                owner.owner.drugHasMore = true;
            }

            owner.owner.refreshResults();
        }
    }
}
