/*
 * Opens the history screen on click: a new HistoryFragment is added to the activity of the owning
 * DeviceTestFragment, with that fragment's current chartType passed as the argument.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.view.View;

import com.ralsadex.mhs.phone.healthcenter.ui.history.HistoryFragment;

//历史记录按钮监听	
class AvailableItemsClickListener implements View.OnClickListener {		
	AvailableItemsClickListener(DeviceTestFragment fragment) {
		this.fragment = fragment;
	}
	final DeviceTestFragment fragment;
	@Override
	public void onClick(View v) {
		//启动历史记录Fragment
		HistoryFragment f = new HistoryFragment();
		FragmentHelper.addFragmentWithArgs(fragment.getActivity(), f, false, fragment.chartType);// chartType
	}
}
