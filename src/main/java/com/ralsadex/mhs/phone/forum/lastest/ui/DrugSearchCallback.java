/*
 * Handles the reply to the first-page drug search, replacing the fragment's list and adapter and
 * resetting the paging flags so scrolling can fetch more, or showing the no-data layout when
 * nothing matches.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import java.util.List;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.db.bean.DrugBean;
import com.ralsadex.mhs.phone.forum.lastest.adapter.DrugSearchAdapter;
import com.ralsadex.mhs.phone.http.ForumHttpClient;

class DrugSearchCallback implements ForumHttpClient.DrugListCallback {

	final DrugSearchFragment fragment;

	DrugSearchCallback(DrugSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDrugsLoaded(Integer retCode, List<DrugBean> topics) {
		// The progress view is hidden before branching, so it goes away on success, on empty
		// results and on an error code alike.
		fragment.hideProgress();
		if (retCode == 200) {
			if (topics != null && topics.size() > 0) {
				// The returned list becomes the shared list itself, so pages appended later by
				// DrugPageLoadCallback land in the list this new adapter shows; the adapter also
				// gets the keyword text as it stands now.
				fragment.topicList = topics;
				fragment.noMoreData = false;
				fragment.canLoadMore = true;
				fragment.resultListView.setVisibility(View.VISIBLE);
				fragment.adapter = new DrugSearchAdapter(
						fragment.getActivity(), fragment.topicList, 
						fragment.keywordEdit.getText().toString());
				fragment.resultListView.setAdapter(fragment.adapter);
			} else {
				// With no results paging stops, the list is hidden and the no-data layout shown.
				fragment.noMoreData = true;
				fragment.resultListView.setVisibility(View.GONE);
				fragment.failLayout.setVisibility(View.VISIBLE);
			}
		} else {
			ErrorHandler.showError(fragment.context, retCode);
		}
		// 加载框可能未创建
		if (fragment.loadingDialog != null) {
			fragment.loadingDialog.close();
		}
	}

}
