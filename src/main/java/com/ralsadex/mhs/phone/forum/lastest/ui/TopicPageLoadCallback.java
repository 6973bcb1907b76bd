/*
 * Handles the reply to a next-page topic request from TopicSearchFragment's scroll listener,
 * appending the topics to the shared list and refreshing the existing adapter.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import java.util.List;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.forum.ForumTopic;

class TopicPageLoadCallback implements ForumHttpClient.TopicSearchListener {

	final TopicSearchFragment.TopicScrollListener scrollOwner;

	TopicPageLoadCallback(TopicSearchFragment.TopicScrollListener scrollOwner) {
		this.scrollOwner = scrollOwner;
	}

	@Override
	public void onTopicsLoaded(Integer retCode, List<ForumTopic> topics) {

		// canLoadMore is set back and the footer removed before anything else, so every reply
		// reopens loading; a code other than 200 closes it again below.
		scrollOwner.fragment.canLoadMore = true;
		if (scrollOwner.fragment.resultListView.getFooterViewsCount() > 0) {
			scrollOwner.fragment.resultListView
					.removeFooterView(scrollOwner.fragment.footerView);
		}
		if (retCode == 200) {
			if (topics != null && topics.size() > 0) {
				scrollOwner.fragment.topicList.addAll(topics);
				scrollOwner.fragment.resultListView.setVisibility(View.VISIBLE);
				scrollOwner.fragment.adapter.notifyDataSetChanged();
				
				//不足一页时没有更多数据
				if(topics.size()<scrollOwner.fragment.pageSize){
					scrollOwner.fragment.noMoreData = true;
				}
				
			} else {
				scrollOwner.fragment.noMoreData = true;
			}
		} else {
			// After an error no page request is sent until a search with results makes
			// TopicSearchCallback set canLoadMore again.
			scrollOwner.fragment.canLoadMore = false;
			ErrorHandler.showError(scrollOwner.fragment.context, retCode);
		}

	}

}
