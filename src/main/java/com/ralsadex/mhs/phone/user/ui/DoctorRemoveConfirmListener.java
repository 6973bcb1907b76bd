/*
 * Sends the request to remove one favorite doctor after the user confirms the dialog. It runs only
 * while the activity's enabled flag is set and the login check passes. It clears that flag until
 * DoctorRemoveCallback restores it.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.DialogInterface;

import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.UserMgr;

/**
 * 确定删除医生
 */
class DoctorRemoveConfirmListener implements DialogInterface.OnClickListener
{
	final MyFavoritesActivity.DoctorLongClickListener holder;
	/**
	 * Index into doctorItems. It is read here for the id, and read again by the callback to remove
	 * the entry.
	 */
	final int position;
	
	DoctorRemoveConfirmListener(MyFavoritesActivity.DoctorLongClickListener holder,int position){
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		if(holder.activity.enabled){
			if(LoginChecker.checkLogin(holder.activity)){
				holder.activity.currentUser = UserMgr.getCurrentUser(holder.activity);
				// Cleared before the request, so further confirmations are ignored while it is
				// pending.
				holder.activity.enabled = false;
				long[] ids = new long[1];
				// Sends the entry's favoritesId from doctorItems, not the doctor id.
				ids[0] = holder.activity.doctorItems.get(position).favoritesId;
				holder.activity.favoriteApi.removeFavoriteDoctors(holder.activity.currentUser.accessToken, ids,
						new DoctorRemoveCallback(this));
			}
		}
	}
}
