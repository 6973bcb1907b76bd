package com.ralsadex.mhs.phone.healthcenter.device.generic;

import android.content.Context;

import com.ralsadex.mhs.phone.healthcenter.device.BluetoothLeDevice;
import com.ralsadex.mhs.phone.healthcenter.device.ReadingReceiver;

/**
 * The scale (deviceType 4): a packet starting with 0xA2 carries the weight in tenths of a kilogram in bytes 1 and 2.
 */
public class UndefinedDevice extends BluetoothLeDevice {

    public UndefinedDevice(Context context, String name) {
        super(context, name);
    }

    /** Starts the device (see ReadingReceiver.startDevice); readings leave as WGT_DATA broadcasts. */
    public void start() {
        new Receiver(context, this).startDevice();
    }

    static class Receiver extends ReadingReceiver {

        Receiver(Context context, BluetoothLeDevice device) {
            super(context, device);
        }

        @Override
        public void onDataReceived(byte[] data) {
            if (data == null || data.length < 3 || (data[0] & 0xFF) != 0xA2) {
                return;
            }
            send("com.ralsadex.bluetooth.WGT_DATA", new String[] { formatTenths(data) });
        }
    }
}
