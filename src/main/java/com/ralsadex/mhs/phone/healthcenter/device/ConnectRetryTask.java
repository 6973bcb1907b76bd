/*
 * Runs 500 ms after scheduleConnect: re-reads the adapter and turns Bluetooth on if it is off;
 * otherwise it calls connect on the retained gatt, if one exists.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.annotation.SuppressLint;

class ConnectRetryTask implements Runnable {
    final BluetoothLeDevice outer;

    ConnectRetryTask(BluetoothLeDevice device) {
        outer = device;
    }

    @Override
    @SuppressLint("NewApi")
    public void run() {
        outer.refreshAdapter();
        if (outer.bluetoothAdapter != null && !outer.bluetoothAdapter.isEnabled()) {
            outer.bluetoothAdapter.enable();
        } else {
            if (outer.gatt != null) {
                outer.gatt.connect();
            }
        }
    }
}
