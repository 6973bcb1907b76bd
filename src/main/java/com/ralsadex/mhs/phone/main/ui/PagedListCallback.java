/*
 * Counts finished search requests for the search screen and, on success, replaces its disease list
 * with the returned page.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.db.bean.DrugIndexBean;
import com.ralsadex.mhs.phone.http.ApiClient.DiseaseListCallback;

import java.util.List;

/**
 * 分页处理回调
 */
class PagedListCallback implements DiseaseListCallback {

	final SearchFragment owner;

	PagedListCallback(SearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Integer status, List<DrugIndexBean> data) {
		// Counted even on failure, so the all-done check below still hides progress.
		owner.completedRequests++ ;
		if (status == 200) {
			owner.diseases.clear();
			owner.diseases.addAll(data);
			// A short page ends paging: 7 results against a page size of 10 means no more.
			if (data.size() < owner.diseasePageSize) {
				owner.diseaseHasMore = false;
			} else {
				owner.diseaseHasMore = true;
			}
		}

		// 所有请求完毕
		if (owner.pendingRequests == owner.completedRequests) {
			owner.hideProgress();
			owner.refreshResults();
		}

	}

}
