/*
 * Closes the favorites screen when its view is clicked, by finishing the MyFavoritesActivity given
 * at construction.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.view.View;

/**
 * 关闭界面
 */
class CloseActivityClickListener implements View.OnClickListener
{
	final MyFavoritesActivity activity;

	CloseActivityClickListener(MyFavoritesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
