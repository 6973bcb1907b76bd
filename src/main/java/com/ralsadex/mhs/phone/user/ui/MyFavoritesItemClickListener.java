/*
 * Opens the news detail screen for a tapped favorite through an implicit action, passing the
 * item's id and title with a collected flag set to true.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

 class MyFavoritesItemClickListener implements AdapterView.OnItemClickListener{
	
	final MyFavoritesActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps when no list is loaded or when the position lies past its last item.
		if (activity.newsItems!=null&&position < activity.newsItems.size()) {
			Intent detailIntent = new Intent();
			detailIntent.setAction("com.ralsadex.mhs.phone.action.news.DETAIL");
			detailIntent.putExtra("newsId", activity.newsItems.get(position).id);
			detailIntent.putExtra("collectFlag", true);
			detailIntent.putExtra("newsTitle", activity.newsItems.get(position).title);
			activity.startActivity(detailIntent);
		}
	}

	MyFavoritesItemClickListener(MyFavoritesActivity activity) {
		super();
		this.activity = activity;
	}

}
