package com.ralsadex.mhs.phone.user.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.mhs.phone.forum.lastest.ui.ForumNavigator;

/**
 * 常用疗法点击
 */
class FavoriteForumItemClickListener implements AdapterView.OnItemClickListener{
	final MyFavoritesActivity activity;
	
	FavoriteForumItemClickListener(MyFavoritesActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Only a position inside therapyItems opens a zone. Taps on a null list or beyond its end do
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳转到常用疗法论坛
		if(activity.therapyItems!=null && position<activity.therapyItems.size()){
			ForumNavigator.openCureZone(activity,activity.therapyItems.get(position).getZoneType(),activity.therapyItems.get(position).getZoneId(),activity.therapyItems.get(position).getZoneName(),true,1);
		}
	}
	
}
