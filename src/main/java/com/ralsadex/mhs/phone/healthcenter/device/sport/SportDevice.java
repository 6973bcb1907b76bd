package com.ralsadex.mhs.phone.healthcenter.device.sport;

import android.content.Context;

import com.ralsadex.mhs.phone.healthcenter.device.BluetoothLeDevice;
import com.ralsadex.mhs.phone.healthcenter.device.ReadingReceiver;

/**
 * The pedometer (deviceType 1): a packet starting with 0xA4 carries the steps in bytes 1 and 2.
 */
public class SportDevice extends BluetoothLeDevice {

    public SportDevice(Context context, String name) {
        super(context, name);
    }

    /** Starts the device (see ReadingReceiver.startDevice); readings leave as SPORT_DATA broadcasts. */
    public void start() {
        new Receiver(context, this).startDevice();
    }

    static class Receiver extends ReadingReceiver {

        Receiver(Context context, BluetoothLeDevice device) {
            super(context, device);
        }

        @Override
        public void onDataReceived(byte[] data) {
            if (data == null || data.length < 3 || (data[0] & 0xFF) != 0xA4) {
                return;
            }
            send("com.ralsadex.bluetooth.SPORT_DATA", new String[] { String.valueOf(toUnsignedShort(data[1], data[2])) });
        }
    }
}
