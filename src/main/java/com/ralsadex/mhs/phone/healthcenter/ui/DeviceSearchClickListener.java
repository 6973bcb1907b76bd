/*
 * Dialog button handler that opens the device list for a DeviceTestFragment, passing its
 * chartType, with a DeviceSearchCallback attached. Unlike BluetoothClickListener, it makes no
 * Android version check first.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.content.DialogInterface;

import com.ralsadex.mhs.phone.healthcenter.ui.scan.DeviceListFragment;

/*
* 搜索设备的监听类
*/
class DeviceSearchClickListener implements DialogInterface.OnClickListener {	
	DeviceSearchClickListener (DeviceTestFragment tab) {
		this.tab = tab;
	}
	final DeviceTestFragment tab;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 启动搜索设备框
		DeviceListFragment frag = new DeviceListFragment();
		frag.setStateListener(new DeviceSearchCallback(this));
		FragmentHelper.addFragmentWithArgs(tab.getActivity(), frag, false, tab.chartType);
	}
}
