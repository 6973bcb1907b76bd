/*
 * Handles the result of the newer-items request that HealthNewsFragment.loadMoreNews sends on
 * pull-to-refresh. The returned items are spliced onto the front of one page's list, with at most
 * one pinned advertisement kept on top.
 */
package com.ralsadex.mhs.phone.news.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.NewsHttpClient;
import com.ralsadex.mhs.phone.http.bean.news.NewsItem;

import java.util.List;

/**
 * Merges the pull-to-refresh result into the refreshed page's list, newest items on top. Loading and
 * refresh indicators are cleared on every outcome.
 */
class CatNewsRefreshCallback implements NewsHttpClient.NewsItemsCallback {
    final HealthNewsFragment fragment;
    /**
     * Page index captured at construction, so a swipe to another page while the request is running
     * still updates the page that asked.
     */
    final int page;

    CatNewsRefreshCallback(HealthNewsFragment fragment) {
        this.fragment = fragment;
        this.page = fragment.currentPage;
    }

    @Override
    public void onResult(Integer result, List<NewsItem> data) {
        fragment.loadingViews.get(page).setVisibility(View.GONE);
        fragment.listViews.get(page).setVisibility(View.VISIBLE);
        if (result.intValue() == 200) {
            if (data != null && data.size() > 0) {
                int topNewsId = 0;
                int firstNewsId = 0;
                if(data.get(0).isAdvertisement==1) {
                	topNewsId = 1;
                }
                if(topNewsId==1) {
                	// Drops only the first existing item whose id equals the returned
                	// advertisement's id, so that ad is not listed twice.
                	int initialSize =  fragment.newsLists.get(page).size();
                	for(int i=0;i<initialSize;i++) {
                		if(fragment.newsLists.get(page).get(i).id==data.get(0).id) {
                			fragment.newsLists.get(page).remove(i);
                			break;
                		}
                	}
                }
                // Reads the first existing item, if the list has one.
                if(!fragment.newsLists.get(page).isEmpty()
                		&& fragment.newsLists.get(page).getFirst().isAdvertisement==1) {
                	firstNewsId=1;
                }
                // Example: the list is [ad 9, 5, 4] and data is [ad 9, 7, 6]. The loop drops the
                // old ad 9, so the list no longer starts with an ad and data goes to index 0,
                // giving [ad 9, 7, 6, 5, 4]. With a new ad 10 instead, nothing matches, both flags
                // are 1, and ad 9 is replaced.
                if(topNewsId==1&&firstNewsId==1) {
                	fragment.newsLists.get(page).remove(0);
                	fragment.newsLists.get(page).addAll(0, data);
                }else if(topNewsId==0 && firstNewsId==1) {/*列表的第一条是广告，但新返回的第一条不是广告*/
                	// Inserting at index 1 keeps the existing pinned advertisement above the new
                	// items.
                	fragment.newsLists.get(page).addAll(1, data);
                }else {
                	fragment.newsLists.get(page).addAll(0, data);
                }
                fragment.newsAdapters.get(page).notifyDataSetChanged();
            }
        } else {
            ErrorHandler.showError(fragment.context, result);
        }
        fragment.listViews.get(page).onRefreshComplete();
    }
}
