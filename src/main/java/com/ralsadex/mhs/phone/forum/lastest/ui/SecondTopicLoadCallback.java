/*
 * Handles the page-0 cure list with filter 1 that loadSecondTopics requests for tab 2 on plate 34.
 * It hides the loading view, then on status 200 with items replaces secondTopics and binds a new
 * CureAdapter. An empty or null result, or any other status, shows the failure view; only a
 * non-200 status also reports through ErrorHandler.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.forum.lastest.adapter.CureAdapter;
import com.ralsadex.mhs.phone.http.ForumHttpClient.TopicListCallback;
import com.ralsadex.mhs.phone.http.bean.forum.CureBean;

import java.util.List;

class SecondTopicLoadCallback implements TopicListCallback {
	final BoardContentFragment fragment;
	
	SecondTopicLoadCallback(BoardContentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCuresLoaded(Integer status, List<CureBean> topics) {
		// 隐藏加载框
		fragment.tabContainers.get(2).setVisibility(View.GONE);
		if(status == 200) {
			if(topics != null && topics.size() > 0) {
				fragment.secondTopics = topics;
				// 显示listview
				fragment.listViews.get(2).setVisibility(View.VISIBLE);
                // Stored in topicAdapter, which FirstTopicLoadCallback also writes, so that field
                // holds whichever adapter was bound last.
                fragment.topicAdapter = new CureAdapter(fragment.getActivity(), fragment.secondTopics);
                
                fragment.listViews.get(2).setAdapter(fragment.topicAdapter);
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
