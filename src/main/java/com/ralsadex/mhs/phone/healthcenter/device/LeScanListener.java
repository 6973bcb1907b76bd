/*
 * Picks the first LE advertiser whose name starts with the device's deviceName, announces it with
 * its name and address, stops scanning and opens a GATT connection with gattCallback.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.ralsadex.mhs.phone.healthcenter.device.BluetoothLeDevice.BleBroadcaster;

class LeScanListener implements BluetoothAdapter.LeScanCallback {
    final BluetoothLeDevice outer;

    LeScanListener(BluetoothLeDevice device) {
        outer = device;
    }

    @Override
    public void onLeScan(BluetoothDevice paramBluetoothDevice, int paramInt, byte[] paramArrayOfByte) {
        if (paramBluetoothDevice != null && outer.deviceName != null && paramBluetoothDevice.getName() != null) {
            if (paramBluetoothDevice.getName().startsWith(outer.deviceName)) {
                // onLeScan can repeat for the same device, so the test and the set of the flag
                // happen together under a lock; later matches return until a new scan clears
                // deviceFound.
                synchronized (this) {
                    if (outer.deviceFound) {
                        return;
                    }
                    outer.deviceFound = true;
                }
                BleBroadcaster.sendBroadcast(BluetoothLeDevice.ACTION_DEVICE_FOUND, new String[] { outer.deviceName,
                        paramBluetoothDevice.getAddress() });
                outer.setScanning(false);
                // autoConnect false asks for a direct connection attempt now; the returned gatt is
                // kept for writes, disconnect and retries.
                outer.gatt = paramBluetoothDevice.connectGatt(outer.context, false, outer.gattCallback);
            }
        }
    }
}
