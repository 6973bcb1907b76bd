/*
 * Works like FavoritesDismissListener but holds a MyFavoritesActivity.NewsLongClickListener owner;
 * any click just dismisses the dialog.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.DialogInterface;

class FavoritesGroupDismissListener implements DialogInterface.OnClickListener {
	final MyFavoritesActivity.NewsLongClickListener owner;

	FavoritesGroupDismissListener(MyFavoritesActivity.NewsLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
