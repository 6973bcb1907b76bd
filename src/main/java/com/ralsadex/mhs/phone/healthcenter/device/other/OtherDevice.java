package com.ralsadex.mhs.phone.healthcenter.device.other;

import android.content.Context;

import com.ralsadex.mhs.phone.healthcenter.device.BluetoothLeDevice;
import com.ralsadex.mhs.phone.healthcenter.device.ReadingReceiver;

/**
 * The heart rate monitor (deviceType 6): a packet starting with 0xA3 carries the beats per minute in byte 1; no blood pressure is measured, so sbp and dbp are 0.
 */
public class OtherDevice extends BluetoothLeDevice {

    public OtherDevice(Context context, String name) {
        super(context, name);
    }

    /** Starts the device (see ReadingReceiver.startDevice); readings leave as HR_DATA broadcasts. */
    public void start() {
        new Receiver(context, this).startDevice();
    }

    static class Receiver extends ReadingReceiver {

        Receiver(Context context, BluetoothLeDevice device) {
            super(context, device);
        }

        @Override
        public void onDataReceived(byte[] data) {
            if (data == null || data.length < 2 || (data[0] & 0xFF) != 0xA3) {
                return;
            }
            send("com.ralsadex.bluetooth.HR_DATA", new String[] { "0", "0", String.valueOf(data[1] & 0xFF) });
        }
    }
}
