/*
 * Title-bar back handler for ItemPickerDialog: a click pops the current fragment off the owner's
 * activity through FragmentHelper.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.adddata;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.ui.FragmentHelper;

class BackClickListener implements android.view.View.OnClickListener {

	final ItemPickerDialog owner;
	BackClickListener(ItemPickerDialog view) {
		owner = view;
	}
	
	@Override
	public void onClick(View v) {
		// 关闭当前内容
		FragmentHelper.popFragment(owner.getActivity());
	}
}
