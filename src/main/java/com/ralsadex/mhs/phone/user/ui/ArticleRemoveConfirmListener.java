package com.ralsadex.mhs.phone.user.ui;

import android.content.DialogInterface;

import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.UserMgr;

/**
 * 确定删除资讯
 */
class ArticleRemoveConfirmListener implements DialogInterface.OnClickListener
{
	final MyFavoritesActivity.NewsLongClickListener holder;
	final int position;
	
	ArticleRemoveConfirmListener(MyFavoritesActivity.NewsLongClickListener holder,int position){
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Besides the enabled guard, the stored position is checked against newsItems. If the
		// list has shrunk below it, nothing is sent.
		if(holder.activity.enabled && position < holder.activity.newsItems.size()){
			if(LoginChecker.checkLogin(holder.activity)){
				holder.activity.currentUser = UserMgr.getCurrentUser(holder.activity);
				holder.activity.enabled = false;
				// The id is sent as a one-element bracketed string, so id 42 becomes "[42]".
				holder.activity.favoriteApi.removeFavoriteNews(holder.activity.currentUser.accessToken, 
						"[" + holder.activity.newsItems.get(position).id + "]", new ArticleRemoveCallback(this));
			}
		}
	}
}
