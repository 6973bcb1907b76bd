package com.ralsadex.mhs.phone.healthcenter.device.spo2;

import android.content.Context;

import com.ralsadex.mhs.phone.healthcenter.device.BluetoothLeDevice;

/**
 * The thermometer (deviceType 3): a packet starting with 0xA1 carries the temperature in tenths of a degree in bytes 1 and 2.
 */
public class SpO2Device extends BluetoothLeDevice {

    public SpO2Device(Context context, String name) {
        super(context, name);
    }

    /**
     * Picks the notify and write characteristics by GATT position, scans for the device and
     * starts the receive and write threads; readings leave as TEMP_DATA broadcasts.
     */
    public void start() {
        init(3, 3, 0, 3, 2);
        startThreads(new Receiver(context, this));
        start2();
    }

    static class Receiver extends BleBroadcaster {

        private String lastValues = "";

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

        static String formatTenths(byte[] data) {
            return tenths(toUnsignedShort(data[1], data[2]));
        }

        /** 365 gives "36.5". */
        static String tenths(int value) {
            return (value / 10) + "." + (value % 10);
        }

        /** Sends the reading once; a repeat of the last one is dropped. */
        void send(String action, String[] values) {
            StringBuilder joined = new StringBuilder();
            for (String value : values) {
                joined.append(value).append('/');
            }
            if (!lastValues.equals(joined.toString())) {
                sendBroadcast(action, values);
            }
            lastValues = joined.toString();
        }
    }
}
