/*
 * Handles a tap on a list row's Bluetooth control. On API 18 (JELLY_BEAN_MR2), where Bluetooth Low
 * Energy support begins, or newer, it starts the device search screen for a fat device with the
 * row's item; older systems only get a long toast saying the phone lacks Bluetooth 4.0.
 */
package com.ralsadex.mhs.phone.healthcenter.adapter;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.ui.HealthCtrUiSwitch;
import com.ralsadex.mhs.phone.healthcenter.ui.scan.DeviceConstants.DeviceType;

/**
 * 点击蓝牙监听器
 *
 */
class BluetoothClickListener implements View.OnClickListener {

    final HealthDayAdapter owner;
    final ListItem item;

    BluetoothClickListener(HealthDayAdapter owner, ListItem item){
        this.owner = owner;
        this.item = item;
    }

    public void onClick(View arg0) {
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2){
            Toast.makeText(owner.activity, "手机不支持蓝牙4.0,无法使用", Toast.LENGTH_LONG).show();
        }else{
            HealthCtrUiSwitch.startDeviceSearch(owner.activity, DeviceType.FAT, 1, item);
        }
    }
}
