/*
 * Fills page 2 with its first batch of news, requested by loadThirdCatNews when that page is first
 * selected. It stores a new adapter over that page's list in newsAdapters slot 2 for later
 * refreshes.
 */
package com.ralsadex.mhs.phone.news.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.NewsHttpClient;
import com.ralsadex.mhs.phone.http.bean.news.NewsItem;
import com.ralsadex.mhs.phone.news.adapter.NewsListAdapter;

import java.util.List;

class ThirdCatNewsCallback implements NewsHttpClient.NewsItemsCallback {
    final HealthNewsFragment fragment;

    ThirdCatNewsCallback(HealthNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Integer result, List<NewsItem> newsList) {
        fragment.loadingViews.get(2).setVisibility(View.GONE);

        if (result.intValue() == 200) {
            if (newsList != null && newsList.size() > 0) {
                fragment.newsLists.get(2).addAll(newsList);
                NewsListAdapter adapter = new NewsListAdapter(fragment.getActivity(), fragment.newsLists.get(2));
                fragment.listViews.get(2).setVisibility(View.VISIBLE);
                fragment.newsAdapters.set(2, adapter);
                fragment.listViews.get(2).setAdapter(adapter);
            } else {
                // An empty batch sets noMoreData[2], so the scroll listener sends no older-items
                // request for this page; its list view stays hidden.
                fragment.noMoreData[2] = true;
            }
        } else {
            ErrorHandler.showError(fragment.context, result);
        }
    }
}
