package com.ralsadex.mhs.phone.user.ui;

import android.content.DialogInterface;

/**
 * 取消删除常用疗法
 */
class ForumRemoveCancelListener implements DialogInterface.OnClickListener
{
	final MyFavoritesActivity.TherapyLongClickListener holder;
	
	ForumRemoveCancelListener(MyFavoritesActivity.TherapyLongClickListener holder){
		this.holder = holder;
	}

	/**
	 * Cancel only dismisses the dialog. therapyItems and enabled are left untouched.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
