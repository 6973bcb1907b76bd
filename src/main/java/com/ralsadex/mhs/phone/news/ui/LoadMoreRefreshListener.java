/*
 * Forwards a pull-to-refresh on any page's list to loadMoreNews, which requests newer items for
 * the current page.
 */
package com.ralsadex.mhs.phone.news.ui;

import com.ralsadex.mhs.phone.view.RefreshListView;

class LoadMoreRefreshListener implements RefreshListView.OnRefreshListener {
    final HealthNewsFragment fragment;

    LoadMoreRefreshListener(HealthNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadMoreNews();
    }
}
