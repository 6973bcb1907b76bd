/*
 * Handles the reply to the first disease-search request: it hides the progress indicator, shows
 * the list, replaces the fragment's shared item list with the page's diseases and sizes the list's
 * pager, then redraws through the fragment's adapter.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.view.View;

import com.ralsadex.mhs.phone.http.ApiClient.PageCallback;
import com.ralsadex.mhs.phone.http.bean.selfcheck.DiseasePage;

class FirstPageCallback implements PageCallback {

	final SelfCheckDiseasesFragment owner;

	FirstPageCallback(SelfCheckDiseasesFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Integer status, DiseasePage result) {
		// 不管成功还是失败都取消提示
		owner.hideProgress();
		owner.listView.setVisibility(View.VISIBLE);
		owner.listView.loadComplete();
		if (status == 200) {
			// 准备数据
			owner.result = result;
			owner.items.clear();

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
				// With page 1 loaded at 20 per page the pager size is 1 * 20 = 20, set against the
				// number of items actually held.
				int totalSize = owner.result.currentPage * SelfCheckDiseasesFragment.pageSize;
				owner.listView.setPageSize(totalSize);
				owner.listView.setResultSize(owner.items.size());
			}
		} else {
			if (owner.items.size() == 0) {
				owner.listView.setPageSize(100);
				owner.listView.setResultSize(0);
			} else {
				// A failed request keeps the old items and result; with 20 items kept the page
				// size becomes 21 against a result size of 20.
				owner.listView.setPageSize(owner.items.size() + 1);
				owner.listView.setResultSize(owner.items.size());
			}
		}
		// 更新视图
		owner.adapter.notifyDataSetChanged();
	}

}
