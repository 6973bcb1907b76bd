/*
 * Handles a tap on a heart-rate row. On newer devices it launches a heart-rate device search from
 * the owner adapter's activity with the tapped item. On older devices it only shows a long toast.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.ui.HealthCtrUiSwitch;
import com.ralsadex.mhs.phone.healthcenter.ui.scan.DeviceConstants.DeviceType;

class HeartDetailClickListener implements View.OnClickListener {
	final HealthDayAdapter owner;
	final ListItem item;

	HeartDetailClickListener(HealthDayAdapter healthDayAdapter, ListItem item) {
		owner = healthDayAdapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Below API 18 (JELLY_BEAN_MR2) Bluetooth LE APIs are absent, so the user only sees a
		// Bluetooth 4.0 unsupported message.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Toast.makeText(owner.activity, "手机不支持蓝牙4.0,无法使用", Toast.LENGTH_LONG).show();
		} else {
			HealthCtrUiSwitch.startDeviceSearch(owner.activity, DeviceType.HEART_RATE, 1, item);
		}
	}
}
