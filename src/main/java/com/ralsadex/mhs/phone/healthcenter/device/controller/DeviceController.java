package com.ralsadex.mhs.phone.healthcenter.device.controller;

import android.content.Context;

import com.ralsadex.mhs.phone.healthcenter.device.BluetoothLeDevice;
import com.ralsadex.mhs.phone.healthcenter.device.ReadingReceiver;

/**
 * Drives the glucose meter (deviceType 5) found by its name prefix. A packet starting with 0xA5
 * carries the glucose in tenths of mmol/L in bytes 1 and 2 and leaves once as a GLU_DATA broadcast
 * (a repeat of the last packet is dropped).
 */
public class DeviceController {

    private final BluetoothLeDevice device;
    private final Context context;

    public DeviceController(String name, Context context) {
        this.context = context;
        device = new BluetoothLeDevice(context, name);
    }

    /** Starts the receive and write threads and the first scan. */
    public void start() {
        new GlucoseReceiver(context, device).startDevice();
    }

    /** Scans again and connects to the meter once it is found. */
    public void startScan() {
        device.startScan();
    }

    public void stopScan() {
        device.stopScan();
    }

    public void stop() {
        device.stopScan();
        device.close();
    }

    static class GlucoseReceiver extends ReadingReceiver {

        GlucoseReceiver(Context context, BluetoothLeDevice device) {
            super(context, device);
        }

        @Override
        public void onDataReceived(byte[] data) {
            if (data == null || data.length < 3 || (data[0] & 0xFF) != 0xA5) {
                return;
            }
            send("com.ralsadex.bluetooth.GLU_DATA", new String[] { formatTenths(data) });
        }
    }
}
