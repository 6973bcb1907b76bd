/*
 * Handles each later page of a cure search. It removes the loading footer, then appends a
 * non-empty page to results and refreshes the adapter, or sets noMoreData when the page is empty.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.forum.CureBean;

import java.util.List;

class SearchCureMorePageCallback
implements ForumHttpClient.CureListCallback {
    final SearchCureFragment.SearchCureScrollListener listener;

    SearchCureMorePageCallback(SearchCureFragment.SearchCureScrollListener searchCureScrollListener) {
        this.listener = searchCureScrollListener;
    }

    @Override
    public void onCuresLoaded(Integer status, List<CureBean> list) {
        // Setting hasMore back lets the scroll listener ask again; on an error it is cleared
        // below, so paging stops until a new first page succeeds.
        this.listener.fragment.hasMore = true;
        // Removes the footer only if one is attached; SearchCureScrollListener adds it before each
        // request.
        if (this.listener.fragment.listView.getFooterViewsCount() > 0) {
            this.listener.fragment.listView.removeFooterView(this.listener.fragment.footerView);
        }
        if (status == 200) {
            if (list != null && list.size() > 0) {
                this.listener.fragment.results.addAll(list);
                this.listener.fragment.adapter.notifyDataSetChanged();
                return;
            }
            this.listener.fragment.noMoreData = true;
            return;
        }
        this.listener.fragment.hasMore = false;
        ErrorHandler.handleError(this.listener.fragment.context, status);
    }
}
