/*
 * Listens for the BLE status and data broadcasts and compares the action with each known constant
 * in turn. The checks are separate ifs rather than else-ifs, so every one is tested, though the
 * action strings differ and at most one can match. For the two data actions it reads
 * EXTRA_RECEIVE_DATA with the getter that matches how the sender put it: a String[] for the
 * literal action and a byte[] for RECEIVE_DATA.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mhs.phone.healthcenter.device.BluetoothLeDevice.BleBroadcaster;

class BleActionLogReceiver extends BroadcastReceiver {
    final BluetoothDeviceService outer;

    BleActionLogReceiver(BluetoothDeviceService service) {
        outer = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (BluetoothLeDevice.ACTION_CONNECT_SUCCESS.equals(action)) {

        }
        if (BluetoothLeDevice.ACTION_CONNECT_FAILURE.equals(action)) {

        }
        if (BluetoothLeDevice.ACTION_NOT_SUPPORT_BLE.equals(action)) {

        }
        if (BluetoothLeDevice.ACTION_START_SCANNING.equals(action)) {

        }
        if (BluetoothLeDevice.ACTION_DEVICE_FOUND.equals(action)) {

        }
        if (BluetoothLeDevice.ACTION_DEVICE_NOT_FOUND.equals(action)) {

        }
        if (BluetoothLeDevice.ACTION_WRITE_FAILURE.equals(action)) {

        }
        if (BluetoothLeDevice.ACTION_WRITE_SUCCESS.equals(action)) {

        }
        if (BluetoothLeDevice.ACTION_SERVICE_DISCOVERED.equals(action)) {

        }
        if ("com.ralsadex.bluetooth.ZF_DATA".equals(action)) {
            // Typed Intent getters return null when the extra was stored as another type, so the
            // sender must use the String[] overload of sendBroadcast.
            String[] result = intent.getStringArrayExtra(BleBroadcaster.EXTRA_RECEIVE_DATA);
        }

        if (BleBroadcaster.ACTION_RECEIVE_DATA.equals(action)) {
            // Matches the byte[] overload of BleBroadcaster.sendBroadcast under the same key.
            byte[] data = intent.getByteArrayExtra(BleBroadcaster.EXTRA_RECEIVE_DATA);

        }
    }
}
