/*
 * Fills page 1 with its first batch of news, requested by loadSecondCatNews. It stores a new
 * adapter over that page's list in newsAdapters slot 1 for later refreshes.
 */
package com.ralsadex.mhs.phone.news.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.NewsHttpClient;
import com.ralsadex.mhs.phone.http.bean.news.NewsItem;
import com.ralsadex.mhs.phone.news.adapter.NewsListAdapter;

import java.util.List;

class SecondCatNewsCallback implements NewsHttpClient.NewsItemsCallback {
	final HealthNewsFragment fragment;

	SecondCatNewsCallback(HealthNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(Integer result, List<NewsItem> newsList) {
		fragment.loadingViews.get(1).setVisibility(View.GONE);

		if (result.intValue() == 200) {
			if (newsList != null && newsList.size() > 0) {
				fragment.newsLists.get(1).addAll(newsList);
				NewsListAdapter adapter = new NewsListAdapter(fragment.getActivity(), fragment.newsLists.get(1));
				fragment.listViews.get(1).setVisibility(View.VISIBLE);
				fragment.newsAdapters.set(1, adapter);
				fragment.listViews.get(1).setAdapter(adapter);
			} else {
				// An empty batch sets noMoreData[1], which stops scroll-triggered older-items
				// requests for this page.
				fragment.noMoreData[1] = true;
			}
		} else {
			ErrorHandler.showError(fragment.context, result);
		}
	}
}
