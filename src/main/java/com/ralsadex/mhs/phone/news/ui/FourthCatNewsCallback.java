/*
 * Fills page 3 with its first batch of news, requested by loadFourthCatNews. It stores a new
 * adapter over that page's list in newsAdapters slot 3 for later refreshes.
 */
package com.ralsadex.mhs.phone.news.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.NewsHttpClient;
import com.ralsadex.mhs.phone.http.bean.news.NewsItem;
import com.ralsadex.mhs.phone.news.adapter.NewsListAdapter;

import java.util.List;

class FourthCatNewsCallback implements NewsHttpClient.NewsItemsCallback {
	final HealthNewsFragment fragment;

	FourthCatNewsCallback(HealthNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(Integer result, List<NewsItem> newsList) {
		fragment.loadingViews.get(3).setVisibility(View.GONE);

		if (result.intValue() == 200) {
			if (newsList != null && newsList.size() > 0) {
				fragment.newsLists.get(3).addAll(newsList);
				NewsListAdapter adapter = new NewsListAdapter(fragment.getActivity(), fragment.newsLists.get(3));
				fragment.listViews.get(3).setVisibility(View.VISIBLE);
				fragment.newsAdapters.set(3, adapter);
				fragment.listViews.get(3).setAdapter(adapter);
			} else {
				// An empty batch sets noMoreData[3], which stops scroll-triggered older-items
				// requests for this page.
				fragment.noMoreData[3] = true;
			}
		} else {
			ErrorHandler.showError(fragment.context, result);
		}
	}
}
