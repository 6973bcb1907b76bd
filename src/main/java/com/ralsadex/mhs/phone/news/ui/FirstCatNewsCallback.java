/*
 * Fills page 0 with its first batch of news, requested by HealthNewsFragment.loadFirstCatNews when
 * that page is first shown.
 */
package com.ralsadex.mhs.phone.news.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.NewsHttpClient;
import com.ralsadex.mhs.phone.http.bean.news.NewsItem;
import com.ralsadex.mhs.phone.news.adapter.NewsListAdapter;

import java.util.List;

class FirstCatNewsCallback implements NewsHttpClient.NewsItemsCallback {
    final HealthNewsFragment fragment;

    FirstCatNewsCallback(HealthNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Integer result, List<NewsItem> newsList) {
        fragment.loadingViews.get(0).setVisibility(View.GONE);

        if (result.intValue() == 200) {
            if (newsList != null && newsList.size() > 0) {
                fragment.newsLists.get(0).addAll(newsList);
                // A new adapter is built over page 0's list and stored in newsAdapters slot 0,
                // where CatNewsRefreshCallback later notifies it after merging refreshed items.
                NewsListAdapter adapter = new NewsListAdapter(fragment.getActivity(), fragment.newsLists.get(0));
                fragment.listViews.get(0).setVisibility(View.VISIBLE);
                fragment.newsAdapters.set(0, adapter);
                fragment.listViews.get(0).setAdapter(adapter);
            } else {
                // An empty batch marks page 0 as exhausted, so the scroll listener sends no
                // older-items request for it; the list view stays hidden.
                fragment.noMoreData[0] = true;
            }
        } else {
            ErrorHandler.showError(fragment.context, result);
        }
    }
}
