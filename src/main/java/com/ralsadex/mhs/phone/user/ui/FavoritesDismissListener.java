/*
 * Dismisses its dialog on any click; the button index passed as which is ignored, so one instance
 * can serve any button.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.content.DialogInterface;

class FavoritesDismissListener implements DialogInterface.OnClickListener {
	final MyFavoritesActivity.ForumLongClickListener owner;

	FavoritesDismissListener(MyFavoritesActivity.ForumLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
