package com.ralsadex.mhs.phone.user.ui;

import android.content.DialogInterface;

/**
 * 取消删除医生
 */
class DoctorRemoveCancelListener implements DialogInterface.OnClickListener
{
	final MyFavoritesActivity.DoctorLongClickListener holder;
	
	DoctorRemoveCancelListener(MyFavoritesActivity.DoctorLongClickListener holder){
		this.holder = holder;
	}
	
	/**
	 * Cancel only dismisses the dialog. doctorItems and enabled stay as they are.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
