package com.ralsadex.mhs.phone.healthcenter.device.a;

import android.content.Context;

import com.ralsadex.mhs.phone.healthcenter.device.BluetoothLeDevice;

public class BloodPressureDevice extends BluetoothLeDevice {
    /**
     * 设备标识
     */
    private static final String DEVICE_TAG = "EbelterBPBluetoothDevice";

    public BloodPressureDevice(Context context, String name) {
        super(context, name);
    }

    public void refreshAdapter() {
        // Each refresh creates a new BpDataReceiver, so the duplicate filtering starts again with
        // no previous packet.
        // The receiver goes first: it gives the broadcasts of enableAndScan their context.
        init(3, 3, 0, 3, 2);
        startThreads(new BpDataReceiver(context, this));
        enableAndScan();
    }
}
