/*
 * Handles the page-0 drug list that loadSecondTopics requests for tab 2 on plates other than 34.
 * It hides the loading view, then on status 200 with at least one item replaces localTopics and
 * binds a new FavoriteDrugAdapter. An empty or null result, or any other status, shows the failure
 * view; only a non-200 status also reports through ErrorHandler.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.db.bean.DrugBean;
import com.ralsadex.mhs.phone.http.ForumHttpClient.LocalTopicListCallback;
import com.ralsadex.mhs.phone.user.adapter.FavoriteDrugAdapter;

import java.util.List;

class LocalTopicLoadCallback implements LocalTopicListCallback {
	final BoardContentFragment fragment;
	
	LocalTopicLoadCallback(BoardContentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onDrugsLoaded(Integer status, List<DrugBean> drugs) {
		// 隐藏加载框
		fragment.tabContainers.get(2).setVisibility(View.GONE);
		if(status == 200) {
			if(drugs != null && drugs.size() > 0) {
				fragment.localTopics = drugs;
				// 显示listview
				fragment.listViews.get(2).setVisibility(View.VISIBLE);
                fragment.localTopicAdapter = new FavoriteDrugAdapter(fragment.getActivity(), fragment.localTopics);
                
                fragment.listViews.get(2).setAdapter(fragment.localTopicAdapter);
			} else {
				// 显示失败页面
				fragment.loadingFailViews.get(2).setVisibility(View.VISIBLE);
			}
		} else {
			// 显示失败页面
			fragment.loadingFailViews.get(2).setVisibility(View.VISIBLE);
			ErrorHandler.showError(fragment.context, status);
		}
		// 下拉刷新
		fragment.listViews.get(2).onRefreshComplete();
	}
}
