/*
 * Handles the result of loading forum favorites for MyFavoritesActivity, always working on index 3
 * of its state, list and load-failure view lists. The loading view is hidden first whatever the
 * result. A 200 status with items appends them to forumItems and binds a new adapter; a 200 with
 * no items shows the failure view; any other status goes to ErrorHandler.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

import com.ralsadex.mhs.android.tools.ErrorHandler;
import com.ralsadex.mhs.phone.http.ForumHttpClient;
import com.ralsadex.mhs.phone.http.bean.favorite.FavoriteItem;
import com.ralsadex.mhs.phone.user.adapter.FavoriteCureTopicAdapter;

import java.util.List;

class FavoritesLoadCallback implements ForumHttpClient.ListCallback {

	final MyFavoritesActivity activity;

	FavoritesLoadCallback(MyFavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFavoritesLoaded(Integer status, List<FavoriteItem> items) {
		activity.stateViews.get(3).setVisibility(View.GONE);
		if (status == 200) {
			if (items != null && items.size() > 0) {
				activity.forumItems.addAll(items);

				activity.listViews.get(3).setVisibility(View.VISIBLE);
				// The new adapter wraps the whole forumItems list, so items from earlier loads
				// stay shown with the new ones.
				activity.forumAdapter = new FavoriteCureTopicAdapter(activity, activity.forumItems);
				activity.listViews.get(3).setAdapter(activity.forumAdapter);
			} else {
				activity.loadFailViews.get(3).setVisibility(View.VISIBLE);
			}
		} else {
			ErrorHandler.handleError(activity, status);
		}
	}
}
