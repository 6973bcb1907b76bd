package com.ralsadex.mhs.phone.healthcenter.device;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * enableAndScan only switches a disabled adapter on; once the adapter reports it is on, the scan starts.
 */
class AdapterStateReceiver extends BroadcastReceiver {
    final BluetoothLeDevice outer;

    AdapterStateReceiver(BluetoothLeDevice device) {
        outer = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            outer.refreshAdapter();
            outer.setScanning(true);
        }
    }
}
