/*
 * Fills the therapy tab once the favorite therapy list loads, using index 1 of stateViews,
 * listViews and loadFailViews. The state view is hidden on every reply. A non-empty list is
 * appended to therapyItems and shown through a new FavoriteTopicAdapter. An empty or null list
 * shows the fail view, and a non-200 code goes to ErrorHandler.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.FavoriteService;
import com.ralsadex.mhs.phone.http.bean.forum.CureBean;
import com.ralsadex.mhs.phone.user.adapter.FavoriteTopicAdapter;

import java.util.List;

/**
 * 常用疗法列表加载回调
 */
class FavoriteForumsLoadListener implements FavoriteService.GroupListCallback
{
	final MyFavoritesActivity activity;
	
	FavoriteForumsLoadListener(MyFavoritesActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResult(Integer errorCode, List<CureBean> items) {
		// Hidden before the code is checked, so it is gone on error too.
		activity.stateViews.get(1).setVisibility(View.GONE);
		if(errorCode == 200){
			if(items != null && items.size() > 0){
				// Results go into therapyItems, which the item click and remove listeners index by
				// position.
				activity.therapyItems.addAll(items);
				activity.listViews.get(1).setVisibility(View.VISIBLE);
				activity.therapyAdapter = new FavoriteTopicAdapter(activity,activity.therapyItems);
				activity.listViews.get(1).setAdapter(activity.therapyAdapter);
			}else{
				activity.loadFailViews.get(1).setVisibility(View.VISIBLE);
			}
		}else{
			ErrorHandler.showError(activity, errorCode);
		}
	}
}
