package com.ralsadex.mhs.phone.healthcenter.device.spo2;

import android.content.Context;

import com.ralsadex.mhs.phone.healthcenter.device.BluetoothLeDevice;
import com.ralsadex.mhs.phone.healthcenter.device.ReadingReceiver;

/**
 * The thermometer (deviceType 3): a packet starting with 0xA1 carries the temperature in tenths of a degree in bytes 1 and 2.
 */
public class SpO2Device extends BluetoothLeDevice {

    public SpO2Device(Context context, String name) {
        super(context, name);
    }

    /** Starts the device (see ReadingReceiver.startDevice); readings leave as TEMP_DATA broadcasts. */
    public void start() {
        new Receiver(context, this).startDevice();
    }

    static class Receiver extends ReadingReceiver {

        Receiver(Context context, BluetoothLeDevice device) {
            super(context, device);
        }

        @Override
        public void onDataReceived(byte[] data) {
            if (data == null || data.length < 3 || (data[0] & 0xFF) != 0xA1) {
                return;
            }
            send("com.ralsadex.bluetooth.TEMP_DATA", new String[] { formatTenths(data) });
        }
    }
}
