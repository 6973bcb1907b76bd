package com.ralsadex.mhs.phone.news.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.NewsHttpClient;
import com.ralsadex.mhs.phone.http.bean.news.NewsItem;

import java.util.List;

/**
 * Merges the pull-to-refresh result into the current page's list, newest items on top. Loading and
 * refresh indicators are cleared on every outcome.
 */
class CatNewsRefreshCallback implements NewsHttpClient.NewsItemsCallback {
    final HealthNewsFragment fragment;

    CatNewsRefreshCallback(HealthNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Integer result, List<NewsItem> data) {
        fragment.loadingViews.get(fragment.currentPage).setVisibility(View.GONE);
        fragment.listViews.get(fragment.currentPage).setVisibility(View.VISIBLE);
        if (result.intValue() == 200) {
            if (data != null && data.size() > 0) {
                // Both are 0/1 flags: whether the new batch, or the existing list, starts with an
                // advert.
                int topNewsId = 0;
                int firstNewsId = 0;
                if(data.get(0).isAdvertisement==1) {
                	topNewsId = 1;
                }
                // If the new batch starts with an advert, the existing item with the same id is
                // removed first so it is not listed twice.
                if(topNewsId==1) {
                	int initialSize =  fragment.newsLists.get(fragment.currentPage).size();
                	for(int i=0;i<initialSize;i++) {
                		if(fragment.newsLists.get(fragment.currentPage).get(i).id==data.get(0).id) {
                			fragment.newsLists.get(fragment.currentPage).remove(i);
                			break;
                		}
                	}
                }
                // Reads the first existing item, so the list must not be empty here.
                if(fragment.newsLists.get(fragment.currentPage).getFirst().isAdvertisement==1) {
                	firstNewsId=1;
                }
                // If both the old list and the new batch start with an advert, the old advert is
                // replaced by the batch. An old leading advert stays above new non-advert items;
                // otherwise the batch goes on top.
                if(topNewsId==1&&firstNewsId==1) {
                	fragment.newsLists.get(fragment.currentPage).remove(0);
                	fragment.newsLists.get(fragment.currentPage).addAll(0, data);
                }else if(topNewsId==0 && firstNewsId==1) {/*列表的第一条是广告，但新返回的第一条不是广告*/
                	fragment.newsLists.get(fragment.currentPage).addAll(1, data);
                }else {
                	fragment.newsLists.get(fragment.currentPage).addAll(0, data);
                }
                fragment.newsAdapters.get(fragment.currentPage).notifyDataSetChanged();
            }
        } else {
            ErrorHandler.showError(fragment.context, result);
        }
        // The refresh indicator is ended on success and on error alike.
        fragment.listViews.get(fragment.currentPage).onRefreshComplete();
    }
}
