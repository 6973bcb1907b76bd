/*
 * Fills the article tab after the favorite news list loads, using index 0 of stateViews, listViews
 * and loadFailViews. The state view is hidden first. Then the list or the fail view is shown, or
 * ErrorHandler reports a non-200 code.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.FavoriteService;
import com.ralsadex.mhs.phone.http.bean.news.NewsItem;
import com.ralsadex.mhs.phone.user.adapter.FavoriteNewsAdapter;

import java.util.List;

/**
 * 文章加载回调
 */
class FavoriteArticlesLoadListener implements FavoriteService.ItemListCallback
{
	final MyFavoritesActivity activity;
	
	FavoriteArticlesLoadListener(MyFavoritesActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResult(Integer errorCode, List<NewsItem> items) {
		activity.stateViews.get(0).setVisibility(View.GONE);
		if(errorCode == 200){
			if(items!=null && items.size() > 0){
				// Items are appended to newsItems, and the new adapter wraps that same list.
				// Removals made by the remove callback then show after notifyDataSetChanged.
				activity.newsItems.addAll(items);
				activity.listViews.get(0).setVisibility(View.VISIBLE);
				activity.newsAdapter = new FavoriteNewsAdapter(activity,activity.newsItems);
				activity.listViews.get(0).setAdapter(activity.newsAdapter);
			}else{
				// A null or empty result on code 200 shows the fail view, not an error.
				activity.loadFailViews.get(0).setVisibility(View.VISIBLE);
			}
		}else{
			ErrorHandler.showError(activity, errorCode);
		}
	}

}
