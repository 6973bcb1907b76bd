package com.ralsadex.mhs.phone.user.ui;

import android.content.DialogInterface;

/**
 * 取消删除资讯
 */
class ArticleRemoveCancelListener implements DialogInterface.OnClickListener
{
	final MyFavoritesActivity.NewsLongClickListener holder;
	
	ArticleRemoveCancelListener(MyFavoritesActivity.NewsLongClickListener holder){
		this.holder = holder;
	}
	
	/**
	 * Cancel only dismisses the dialog. newsItems and enabled are unchanged.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
