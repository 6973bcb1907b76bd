/*
 * Sends the request to remove one favorite therapy after the user confirms. It acts only while
 * enabled is set and the login check passes, and clears enabled until ForumRemoveCallback restores
 * it. It passes itself to the callback so the same position is removed.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.DialogInterface;

import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.UserMgr;

/**
 * 确定删除常用疗法
 */
class ForumRemoveConfirmListener implements DialogInterface.OnClickListener
{
	final MyFavoritesActivity.TherapyLongClickListener holder;
	/**
	 * Fixed when the dialog is built, and used to index therapyItems both here and in the callback.
	 */
	final int position;
	
	ForumRemoveConfirmListener(MyFavoritesActivity.TherapyLongClickListener holder,int position){
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		if(holder.activity.enabled){
			if(LoginChecker.checkLogin(holder.activity)){
				holder.activity.currentUser = UserMgr.getCurrentUser(holder.activity);
				holder.activity.enabled = false;
				long[] ids = new long[1];
				// The request carries the entry's favoritesId in a one-element array, as the
				// doctor removal does.
				ids[0] = holder.activity.therapyItems.get(position).getFavoritesId();
				holder.activity.favoriteApi.removeFavoriteCures(holder.activity.currentUser.accessToken, ids, new ForumRemoveCallback(this));
			}
		}
	}
}
