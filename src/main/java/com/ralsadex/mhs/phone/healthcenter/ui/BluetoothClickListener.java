/*
 * Click handler that opens the device list for the owning DeviceTestFragment, passing its
 * chartType. It registers a BluetoothCallback so that the chosen device's name reaches that
 * fragment's connecting-state label.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.ralsadex.mhs.phone.healthcenter.ui.scan.DeviceListFragment;

//跳转到蓝牙的监听
class BluetoothClickListener implements View.OnClickListener {
		BluetoothClickListener(DeviceTestFragment fragment) {
			this.fragment = fragment;
		}
	final DeviceTestFragment fragment;
	@Override
	public void onClick(View view) {
		// API level 18 is JELLY_BEAN_MR2, the first release with Bluetooth Low Energy support, so
		// older phones get a toast and no list.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {//如果SDK版值比18小则说明不能使用BLE（蓝牙）
			Toast.makeText(fragment.getActivity(), "手机不支持蓝牙4.0,无法使用", Toast.LENGTH_LONG)
					.show();
			return;
		}
	
		// 启动搜索设备框
		DeviceListFragment frag = new DeviceListFragment();//创建蓝牙设备列表
		frag.setStateListener(new BluetoothCallback(this));
		FragmentHelper.addFragmentWithArgs(fragment.getActivity(), frag, false, fragment.chartType);
	}	
}
