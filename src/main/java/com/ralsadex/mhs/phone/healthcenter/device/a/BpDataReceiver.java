/*
 * Turns raw notifications into blood-pressure broadcasts. Only 12-byte packets starting with 0x1C
 * pass, and an exact repeat of the previous packet is dropped. Bytes 2, 4 and 8 are then sent as
 * unsigned strings under ACTION_BP_DATA.
 */
package com.ralsadex.mhs.phone.healthcenter.device.a;

import android.content.Context;

import com.ralsadex.mhs.phone.healthcenter.device.BluetoothLeDevice;

import java.util.Arrays;

public class BpDataReceiver extends BluetoothLeDevice.BleBroadcaster {

    byte[] lastPacket = null;
    String lastValues = "";

    /**
     * 血压数据广播
     */
    public static final String ACTION_BP_DATA = "com.ralsadex.bluetooth.BP_DATA";

    /**
     * @param context
     * @param device
     */
    public BpDataReceiver(Context context, BluetoothLeDevice device) {
        super(context, device);
    }

    @Override
    public void onDataReceived(byte[] data) {
        String[] values = new String[3];

        if (data == null || data.length != 12 || data[0] != 0x1C) {
            return;
        }
        if (Arrays.equals(data, lastPacket)) {
            return;
        }
        lastPacket = data;

        // Masking with 0xFF reads each byte as 0..255, so byte -96 becomes 160.
        values[0] = String.valueOf(data[2] & 0xFF);
        values[1] = String.valueOf(data[4] & 0xFF);
        values[2] = String.valueOf(data[8] & 0xFF);
        // 与上次数据相同则不再广播
        if (!lastValues.equals(values[0] + values[1] + values[2])) {
            sendBroadcast(ACTION_BP_DATA, values);
        }
        lastValues = values[0] + values[1] + values[2];
    }

    public static String formatValue(byte[] data) {
        int value = 0;
        // Bit 0x40 of data[1] is cleared before the bytes are combined; a resulting value of 1234
        // is shown as "123.4".
        value = toUnsignedShort((byte) (data[1] & 0xBF), data[2]);
        return String.valueOf(value / 10) + "." + String.valueOf(value % 10);
    }
}
