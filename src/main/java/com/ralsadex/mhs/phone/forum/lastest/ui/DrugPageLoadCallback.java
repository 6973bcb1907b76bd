/*
 * Handles the reply to a next-page drug request started by the fragment's scroll listener,
 * appending the results to the shared list and refreshing the existing adapter in place.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import java.util.List;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.db.bean.DrugBean;
import com.ralsadex.mhs.phone.http.ForumHttpClient;

class DrugPageLoadCallback implements ForumHttpClient.DrugListCallback {

	final DrugSearchFragment.LoadMoreScrollListener scrollOwner;

	DrugPageLoadCallback(DrugSearchFragment.LoadMoreScrollListener scrollOwner) {
		this.scrollOwner = scrollOwner;
	}

	@Override
	public void onDrugsLoaded(Integer retCode,
			List<DrugBean> topics) {
		// Loading is reopened first so the scroll listener can ask again, and the footer added
		// when the request started is removed if one is attached.
		scrollOwner.fragment.canLoadMore = true;
		if (scrollOwner.fragment.resultListView.getFooterViewsCount() > 0) {
			scrollOwner.fragment.resultListView.removeFooterView(scrollOwner.fragment.footerView);
		}
		// On success an empty page sets noMoreData, which stops further page requests; any other
		// code closes loading again and shows the error, so no page request is sent until a later
		// search with results reopens it.
		if (retCode == 200) {
			if (topics != null && topics.size() > 0) {
				scrollOwner.fragment.topicList.addAll(topics);
				scrollOwner.fragment.adapter.notifyDataSetChanged();
			} else {
				scrollOwner.fragment.noMoreData = true;
			}
		} else {
			scrollOwner.fragment.canLoadMore = false;
			ErrorHandler.showError(scrollOwner.fragment.context, retCode);
		}
	}

}
