/*
 * Receives the bound BluetoothDeviceService's local binder and stores the device handle that the
 * fragment needs for its deviceType. For ALL it stores the device list in healthDevices, for
 * BLOOD_SUGAR it stores the BLE controller in deviceController, and for any other type it stores
 * the active device in singleDevice. The disconnect callback leaves these fields unchanged.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.scan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralsadex.mhs.phone.healthcenter.device.BluetoothDeviceService;

class DeviceServiceConnection implements ServiceConnection {

    final DeviceListFragment fragment;

    DeviceServiceConnection(DeviceListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to LocalBinder, which only works when the service runs in the same
        // process as this fragment.
        if (fragment.deviceType == DeviceConstants.DeviceType.ALL
                || fragment.deviceType == DeviceConstants.DeviceType.BLOOD_SUGAR) {
            if (fragment.deviceType == DeviceConstants.DeviceType.ALL) {
                fragment.healthDevices = ((BluetoothDeviceService.LocalBinder) service).getDevices();
            } else if (fragment.deviceType == DeviceConstants.DeviceType.BLOOD_SUGAR) {
                fragment.deviceController = ((BluetoothDeviceService.LocalBinder) service).getBleDevice();
            }

        } else {
            fragment.singleDevice = ((BluetoothDeviceService.LocalBinder) service).getActiveDevice();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
