/*
 * Handles the reply to the first-page topic search, replacing the fragment's list and adapter, or
 * showing the no-data layout when nothing matches.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import java.util.List;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.forum.lastest.adapter.TopicAdapter;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.forum.ForumTopic;

class TopicSearchCallback implements ForumHttpClient.TopicSearchListener {

	final TopicSearchFragment fragment;

	/**
	 * The keyword the request was sent with, so the adapter gets it rather than whatever the box
	 * holds when the reply arrives.
	 */
	final String keyword;

	TopicSearchCallback(TopicSearchFragment fragment, String keyword) {
		this.fragment = fragment;
		this.keyword = keyword;
	}

	@Override
	public void onTopicsLoaded(Integer retCode, List<ForumTopic> topics) {

		fragment.hideProgress();

		if (retCode == 200) {
			if (topics != null && topics.size() > 0) {
				fragment.canLoadMore = true;
				// The returned list becomes topicList, so pages appended later by
				// TopicPageLoadCallback show in this adapter; noMoreData was already reset by
				// doSearch.
				fragment.topicList = topics;
				fragment.resultListView.setVisibility(View.VISIBLE);
				fragment.adapter = new TopicAdapter(fragment.getActivity(),
						topics, keyword);
				fragment.resultListView.setAdapter(fragment.adapter);
			} else {
				// With no results paging stops; the list view was already emptied by doSearch.
				fragment.failLayout.setVisibility(View.VISIBLE);
				fragment.noMoreData = true;
			}
		} else {

			ErrorHandler.showError(fragment.context, retCode);
		}

	}

}
