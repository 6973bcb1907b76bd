package com.ralsadex.mhs.phone.user.ui;

import android.content.DialogInterface;

/**
 * 取消删除药品
 */
class DrugRemoveCancelListener implements DialogInterface.OnClickListener
{
	final MyFavoritesActivity.MedicineLongClickListener holder;
	
	DrugRemoveCancelListener(MyFavoritesActivity.MedicineLongClickListener holder){
		this.holder = holder;
	}

	/**
	 * Cancel only dismisses the dialog. drugItems and enabled are unchanged.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
