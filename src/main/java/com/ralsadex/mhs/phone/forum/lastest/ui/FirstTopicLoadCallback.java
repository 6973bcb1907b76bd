/*
 * Handles the page-0 cure list that loadTopics requests for tab 1. It hides the loading view, then
 * on status 200 with at least one item replaces firstTopics and binds a new CureAdapter to the
 * list. An empty or null result, or any other status, shows the failure view; only a non-200
 * status also reports through ErrorHandler.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.forum.lastest.adapter.CureAdapter;
import com.ralsadex.mhs.phone.http.ForumHttpClient.TopicListCallback;
import com.ralsadex.mhs.phone.http.bean.forum.CureBean;

import java.util.List;

class FirstTopicLoadCallback implements TopicListCallback {
	final BoardContentFragment fragment;
	
	FirstTopicLoadCallback(BoardContentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCuresLoaded(Integer status, List<CureBean> topics) {
		// 隐藏加载框
		fragment.tabContainers.get(1).setVisibility(View.GONE);
		if(status == 200) {
			if(topics != null && topics.size() > 0) {
				fragment.firstTopics = topics;
				// 显示listview
				fragment.listViews.get(1).setVisibility(View.VISIBLE);
                fragment.topicAdapter = new CureAdapter(fragment.getActivity(), fragment.firstTopics);
                
                fragment.listViews.get(1).setAdapter(fragment.topicAdapter);
			} else {
				// 显示失败页面
				fragment.loadingFailViews.get(1).setVisibility(View.VISIBLE);
			}
		} else {
			// 显示失败页面
			fragment.loadingFailViews.get(1).setVisibility(View.VISIBLE);
			ErrorHandler.showError(fragment.context, status);
		}
		// 下拉刷新
		fragment.listViews.get(1).onRefreshComplete();
	}
}
