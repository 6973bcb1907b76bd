/*
 * Receives the device chosen in the device list and shows its name in the connectingStateView of
 * the DeviceTestFragment, reached through the BluetoothClickListener that created this callback.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

// 搜索设备成功回调类
class BluetoothCallback implements
		com.ralsadex.mhs.phone.healthcenter.ui.scan.DeviceListFragment.DeviceSelectedListener {
	BluetoothCallback(BluetoothClickListener bluetoothListener) {
		this.bluetoothListener = bluetoothListener;
	}
	final BluetoothClickListener bluetoothListener;
	@Override
	public void onDeviceSelected(String deviceName) {
		 bluetoothListener.fragment.connectingStateView.setText(deviceName);
	}
	
}
