package com.ralsadex.mhs.phone.user.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.main.ui.ActivityLauncher;

/**
 * 常用管家点击
 */
class FavoriteMainItemClickListener implements AdapterView.OnItemClickListener{
	final MyFavoritesActivity activity;
	
	FavoriteMainItemClickListener(MyFavoritesActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Opens the page for the tapped drugItems entry by its id. A null list or an out-of-range
	 * position is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, 
			int position, long id) {
		if(activity.drugItems != null && position < activity.drugItems.size()){	
			// 跳转到本地数据
			ActivityLauncher.startPageWithIdC(activity, activity.drugItems.get(position).id);
		}
	}
	
}
