/*
 * Fills the drug tab once the favorite drug list loads, using index 4 of stateViews, listViews and
 * loadFailViews. The state view is hidden on every reply. Then a non-empty list is shown through a
 * new FavoriteDrugAdapter, an empty or null list shows the fail view, or ErrorHandler reports a
 * non-200 code.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.db.bean.DrugBean;
import com.ralsadex.mhs.phone.http.FavoriteService;
import com.ralsadex.mhs.phone.user.adapter.FavoriteDrugAdapter;

import java.util.List;

/**
 * 药品列表加载回调
 */
class FavoriteDrugsLoadListener implements FavoriteService.EntityListCallback
{
	final MyFavoritesActivity activity;
	
	FavoriteDrugsLoadListener(MyFavoritesActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResult(Integer errorCode, List<DrugBean> items) {
		activity.stateViews.get(4).setVisibility(View.GONE);
		if(errorCode == 200){
			if(items != null && items.size() > 0){
				// Appends to drugItems. The adapter wraps that same list, which the click and
				// remove listeners later index by position.
				activity.drugItems.addAll(items);
				activity.listViews.get(4).setVisibility(View.VISIBLE);
				activity.drugAdapter = new FavoriteDrugAdapter(activity,activity.drugItems);
				activity.listViews.get(4).setAdapter(activity.drugAdapter);
			}else{
				// Code 200 with no items counts as an empty result, not an error.
				activity.loadFailViews.get(4).setVisibility(View.VISIBLE);
			}
		}else{
			ErrorHandler.showError(activity, errorCode);
		}
	}
}
