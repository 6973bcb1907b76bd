/*
 * Runs on the device handler SCAN_TIMEOUT_MS after a scan start: stops the LE scan, sends
 * DEVICE_NOT_FOUND only if no match was seen, then sends FINISH_SCANNING.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import com.ralsadex.mhs.phone.healthcenter.device.BluetoothLeDevice.BleBroadcaster;

class ScanTimeoutTask implements Runnable {
    final BluetoothLeDevice outer;

    ScanTimeoutTask(BluetoothLeDevice ble) {
        outer = ble;
    }

    @Override
    public void run() {
        outer.stopLeScan();
        if(!outer.deviceFound){
            BleBroadcaster.sendBroadcast(BluetoothLeDevice.ACTION_DEVICE_NOT_FOUND);
        }
        BleBroadcaster.sendBroadcast(BluetoothLeDevice.ACTION_FINISH_SCANNING);
    }

}
