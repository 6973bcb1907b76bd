/*
 * Sends the request to remove one favorite drug once the user confirms. It acts only while the
 * activity's enabled flag is set and the login check passes. The flag is then cleared until
 * DrugRemoveCallback restores it.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.DialogInterface;

import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.UserMgr;

/**
 * 确定删除药品
 */
class DrugRemoveConfirmListener implements DialogInterface.OnClickListener
{
	final MyFavoritesActivity.MedicineLongClickListener holder;
	final int position;
	
	DrugRemoveConfirmListener(MyFavoritesActivity.MedicineLongClickListener holder,int position){
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		if(holder.activity.enabled){
			if(LoginChecker.checkLogin(holder.activity)){
				// The current user is read again before the call, so the access token sent is
				// taken from it.
				holder.activity.currentUser = UserMgr.getCurrentUser(holder.activity);
				holder.activity.enabled = false;
				// Sends the id of the drugItems entry at the stored position.
				holder.activity.favoriteApi.removeFavoriteDrug(holder.activity.currentUser.accessToken, 
						holder.activity.drugItems.get(position).id, new DrugRemoveCallback(this));
			}
		}
	}
}
