/*
 * Sends a cancel-favorite request for the list item at a fixed position when its dialog button is
 * clicked.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.DialogInterface;

import com.ralsadex.mhs.phone.LoginChecker;
import com.ralsadex.mhs.phone.UserMgr;

class FavoriteRemoveListener implements DialogInterface.OnClickListener {
	final MyFavoritesActivity.ForumLongClickListener owner;
	final int index;

	FavoriteRemoveListener(MyFavoritesActivity.ForumLongClickListener owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The enabled flag blocks a second request while one is pending, and nothing is sent when
		// LoginChecker.checkLogin returns false.
		if (owner.activity.enabled && LoginChecker.checkLogin(owner.activity)) {
			owner.activity.currentUser = UserMgr.getCurrentUser(owner.activity);
			owner.activity.enabled = false;
			owner.activity.forumApi.cancelFavorite(owner.activity.currentUser.accessToken,
					"" + owner.activity.forumItems.get(index).getId(),
					new FavoriteRemoveCallback(this));
		}
	}
}
