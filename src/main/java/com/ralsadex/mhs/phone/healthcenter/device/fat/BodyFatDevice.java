package com.ralsadex.mhs.phone.healthcenter.device.fat;

import android.content.Context;

import com.ralsadex.mhs.phone.healthcenter.device.BluetoothLeDevice;
import com.ralsadex.mhs.phone.healthcenter.device.ReadingReceiver;

/**
 * The body fat scale (deviceType 7). It answers the poll command with a 15-byte packet starting with 0xCF: weight (tenths of kg, bytes 1-2), fat, water and muscle (tenths of %, bytes 3-4, 5-6, 7-8), basal metabolism (kcal, bytes 9-10), bone mass (tenths of kg, byte 11), visceral fat rating (byte 12) and BMI (tenths, bytes 13-14).
 */
public class BodyFatDevice extends BluetoothLeDevice {

    public BodyFatDevice(Context context, String name) {
        super(context, name);
    }

    /** Starts the device (see ReadingReceiver.startDevice); readings leave as ZF_DATA broadcasts. */
    public void start() {
        new Receiver(context, this).startDevice();
    }

    static class Receiver extends ReadingReceiver {

        Receiver(Context context, BluetoothLeDevice device) {
            super(context, device);
        }

        @Override
        public void onDataReceived(byte[] data) {
            if (data == null || data.length < 15 || (data[0] & 0xFF) != 0xCF) {
                return;
            }
            send("com.ralsadex.bluetooth.ZF_DATA", new String[] {
                    tenths(toUnsignedShort(data[1], data[2])),
                    tenths(toUnsignedShort(data[3], data[4])),
                    tenths(toUnsignedShort(data[5], data[6])),
                    tenths(toUnsignedShort(data[7], data[8])),
                    String.valueOf(toUnsignedShort(data[9], data[10])),
                    tenths(data[11] & 0xFF),
                    String.valueOf(data[12] & 0xFF),
                    tenths(toUnsignedShort(data[13], data[14])) });
        }
    }
}
