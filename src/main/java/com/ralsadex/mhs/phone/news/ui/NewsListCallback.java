/*
 * Loads the first batch of news into the list at index 4 of the fragment's parallel lists. It
 * always hides that list's loading view first. On code 200 it appends the items and attaches a
 * fresh adapter, on an empty result it marks the list as exhausted, and on any other code it shows
 * the error.
 */
package com.ralsadex.mhs.phone.news.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.NewsHttpClient;
import com.ralsadex.mhs.phone.http.bean.news.NewsItem;
import com.ralsadex.mhs.phone.news.adapter.NewsListAdapter;

import java.util.List;

class NewsListCallback implements NewsHttpClient.NewsItemsCallback {

    final HealthNewsFragment fragment;
    NewsListCallback(HealthNewsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onResult(Integer errorCode, List<NewsItem> list) {

        this.fragment.loadingViews.get(4).setVisibility(View.GONE);
        // errorCode is unboxed here, so a null code would throw before any branch runs.
        if (errorCode == 200) {
            if (list != null && list.size() > 0) {
                this.fragment.newsLists.get(4).addAll(list);
                NewsListAdapter adapter = new NewsListAdapter(this.fragment.getActivity(), this.fragment.newsLists.get(4));
                this.fragment.listViews.get(4).setVisibility(View.VISIBLE);
                // NewsMoreCallback later refreshes the adapter stored in this slot, so it must be
                // set before more items arrive.
                this.fragment.newsAdapters.set(4, adapter);
                this.fragment.listViews.get(4).setAdapter(adapter);
            } else {
                //当返回列表为空时，表示没有更多的数据
                this.fragment.noMoreData[4] = true;
            }
        } else {

            ErrorHandler.showError(this.fragment.context, errorCode);
        }
    }

}
