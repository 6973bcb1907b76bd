/*
 * Callback created by DeviceSearchClickListener. When a device is picked in the device list, its
 * name is written to the connectingStateView of that listener's DeviceTestFragment.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

// 搜索设备成功回调类
class DeviceSearchCallback implements
		com.ralsadex.mhs.phone.healthcenter.ui.scan.DeviceListFragment.DeviceSelectedListener {
	DeviceSearchCallback ( DeviceSearchClickListener deviceSearchClickListener) {
		this.deviceSearchClickListener = deviceSearchClickListener;
	}
	final DeviceSearchClickListener deviceSearchClickListener;
	@Override
	public void onDeviceSelected(String deviceName) {
		deviceSearchClickListener.tab.connectingStateView.setText(deviceName);
	}
}
