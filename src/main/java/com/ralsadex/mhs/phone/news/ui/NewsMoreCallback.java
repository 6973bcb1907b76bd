/*
 * Applies a follow-up batch of news to the list that was current when the request began. It
 * re-enables loading and drops the loading footer. It then appends items and refreshes that list's
 * stored adapter, or on error turns off further loading for that list and shows the error.
 */
package com.ralsadex.mhs.phone.news.ui;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.NewsHttpClient;
import com.ralsadex.mhs.phone.http.bean.news.NewsItem;

import java.util.List;

class NewsMoreCallback implements NewsHttpClient.NewsItemsCallback {

    final HealthNewsFragment.LoadMoreScrollListener owner;
    final int page;
    NewsMoreCallback(HealthNewsFragment.LoadMoreScrollListener owner){
        this.owner=owner;
        // Read now, not when the result arrives, so the list that asked is updated even if the
        // user switched lists meanwhile.
        this.page=owner.fragment.currentPage;
    }

    @Override
    public void onResult(Integer errorCode, List<NewsItem> list) {
        this.owner.fragment.canLoadMore[this.page] = true;
        if (this.owner.fragment.listViews.get(this.page).getFooterViewsCount() > 0) {
            this.owner.fragment.listViews.get(this.page).removeFooterView(this.owner.fragment.footerView);
        }
        if (errorCode == 200) {
            if (list != null && list.size() > 0) {
                this.owner.fragment.newsLists.get(this.page).addAll(list);
                this.owner.fragment.newsAdapters.get(this.page).notifyDataSetChanged();
            } else {
                //当返回列表为空时，表示没有更多的数据
                this.owner.fragment.noMoreData[this.page] = true;
            }
        } else {
            // Replaces the reset made at the top of the method, so a list whose request failed
            // stops asking for more.
            this.owner.fragment.canLoadMore[this.page] = false;
            ErrorHandler.showError(this.owner.fragment.context, errorCode);
        }
    }

}
