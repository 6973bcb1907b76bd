/*
 * Receives the next page of diseases asked for by the more-diseases row, appends it to the
 * fragment's disease list, records whether another page may follow and rebuilds the result rows.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.db.bean.DrugIndexBean;
import com.ralsadex.mhs.phone.http.ApiClient;

import java.util.List;

class DiseaseResultCallback implements ApiClient.DiseaseListCallback {

    final GroupClickListener3 owner;

    DiseaseResultCallback(GroupClickListener3 owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Integer statusCode, List<DrugIndexBean> result) {
        owner.owner.hideLoadingDialog();
        if (statusCode == 200) {
            owner.owner.diseases.addAll(result);
            // A short page, e.g. 3 items with page size 5, ends paging and removes the more row.
            if (result.size() < owner.owner.diseasePageSize) {
                owner.owner.diseaseHasMore = false;
            } else {
                owner.owner.diseaseHasMore = true;
            }

            owner.owner.refreshResults();
        }
    }
}
