/*
 * Receives the first page of a new drug search and, on success, replaces the fragment's drug list.
 * It counts each reply so results appear only after every request issued by the search has
 * answered.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.db.bean.DrugGroupBean;
import com.ralsadex.mhs.phone.http.ApiClient;

import java.util.List;

class DrugFirstPageCallback implements ApiClient.DrugListCallback {

    final SearchFragment owner;

    DrugFirstPageCallback(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Integer statusCode, List<DrugGroupBean> result) {
        // Counted even on failure, so a failed reply cannot block the refresh; with two pending,
        // the first reply reaches 1 of 2 and only the second refreshes.
        owner.completedRequests++;

        if (statusCode == 200) {
            owner.drugs.clear();
            owner.drugs.addAll(result);
            if (result.size() < owner.drugPageSize) {
                owner.drugHasMore = false;
            } else {
                owner.drugHasMore = true;
            }
        }

        // 所有请求返回后才刷新
        if (owner.pendingRequests == owner.completedRequests) {
            owner.hideProgress();
            owner.refreshResults();
        }
    }
}
