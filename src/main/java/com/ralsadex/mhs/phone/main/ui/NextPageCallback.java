/*
 * Handles the reply to a follow-up disease-search page: unlike the first-page callback it appends
 * the new diseases to the shared list instead of replacing them and leaves progress and list
 * visibility alone, then resizes the pager and redraws.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.ralsadex.mhs.phone.http.ApiClient.PageCallback;
import com.ralsadex.mhs.phone.http.bean.selfcheck.DiseasePage;

class NextPageCallback implements PageCallback {

	final SelfCheckDiseasesFragment owner;

	NextPageCallback(SelfCheckDiseasesFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Integer status, DiseasePage result) {
		owner.listView.loadComplete();
		if (status == 200) {
			// 准备数据
			owner.result = result;
			if (owner.result != null && owner.result.data != null) {
				for (int i = 0; i < result.data.length; i++) {
					owner.items.add(result.data[i]);
				}
			}

			if (owner.items == null || owner.items.size() == 0) {
				// 设置分页器
				owner.listView.setPageSize(100);
				owner.listView.setResultSize(0);
			} else {
				// The page size grows with the page number: after page 3 at 20 per page it is 60,
				// while the result size is the count actually held.
				int totalSize = owner.result.currentPage * SelfCheckDiseasesFragment.pageSize;
				owner.listView.setPageSize(totalSize);
				owner.listView.setResultSize(owner.items.size());
			}
		} else {
			if (owner.items.size() == 0) {
				owner.listView.setPageSize(100);
				owner.listView.setResultSize(0);
			} else {
				owner.listView.setPageSize(owner.items.size() + 1);
				owner.listView.setResultSize(owner.items.size());
			}
		}

		// 更新视图
		owner.adapter.notifyDataSetChanged();
	}

}
