package com.ralsadex.mhs.phone.healthcenter.device;

import android.content.Context;

/**
 * The devices' packet receivers: each reading leaves as one broadcast, and a repeat of the last one is dropped.
 */
public abstract class ReadingReceiver extends BluetoothLeDevice.BleBroadcaster {

    private String lastValues = "";

    protected ReadingReceiver(Context context, BluetoothLeDevice device) {
        super(context, device);
    }

    /**
     * Starts the device with this receiver: picks the notify and write characteristics by GATT position,
     * starts the receive and write threads and scans for the device.
     */
    public void startDevice() {
        device.init(3, 3, 0, 3, 2);
        device.startThreads(this);
        device.enableAndScan();
    }

    /** Bytes 1 and 2 as tenths: 365 gives "36.5". */
    protected static String formatTenths(byte[] data) {
        return tenths(toUnsignedShort(data[1], data[2]));
    }

    /** 365 gives "36.5". */
    protected static String tenths(int value) {
        return (value / 10) + "." + (value % 10);
    }

    /** Sends the reading once; a repeat of the last one is dropped. */
    protected void send(String action, String[] values) {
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
