package com.ralsadex.mhs.stubdevices;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Stand-in for the Bluetooth health devices (blood pressure monitor, glucose meter, thermometer,
 * scale, body fat scale, heart rate monitor, pedometer), which cannot be had here. It plays what
 * the app's device drivers (BluetoothLeDevice and its device classes) report for one measurement:
 * scanning starts, the device is found and connected, its services are discovered, and the
 * reading arrives. All of it goes as the same local broadcasts, with the payload under
 * EXTRA_RECEIVE_DATA, so the app's own receivers list the device and store the reading.
 *
 * A test passes the reading; a run gives it in the system property {@value #READING_PROPERTY},
 * e.g. "2:120,80,72" (deviceType, then the values).
 */
public final class HealthDeviceSimulator {

    public static final String READING_PROPERTY = "mhs.device.reading";
    public static final String EXTRA_RECEIVE_DATA = "com.ralsadex.bluetoothle.EXTRA_RECEIVE_DATA";
    private static final String BLE = "com.ralsadex.bluetooth.ble.";
    private static final String DATA = "com.ralsadex.bluetooth.";

    private HealthDeviceSimulator() {
    }

    /** Name the app's driver looks for, per deviceType (see BluetoothDeviceService). */
    public static String deviceName(int deviceType) {
        switch (deviceType) {
            case 2:
                return "eBlood-Pressure";
            case 3:
                return "CSR-SP";
            case 5:
                return "URIT-80";
            case 7:
                return "eBody-Fat-Scale";
            default:
                return "未定义";
        }
    }

    /**
     * Data action per deviceType: 1 SPORT_DATA {steps}, 2 BP_DATA {sbp, dbp, hr}, 3 TEMP_DATA {t},
     * 4 WGT_DATA {kg}, 5 GLU_DATA {mmol/L}, 6 HR_DATA {sbp, dbp, hr}, 7 ZF_DATA {weight, fat %,
     * water %, muscle %, metabolism, bone kg, visceral fat, bmi}.
     */
    public static String dataAction(int deviceType) {
        switch (deviceType) {
            case 1:
                return DATA + "SPORT_DATA";
            case 2:
                return DATA + "BP_DATA";
            case 3:
                return DATA + "TEMP_DATA";
            case 4:
                return DATA + "WGT_DATA";
            case 5:
                return DATA + "GLU_DATA";
            case 6:
                return DATA + "HR_DATA";
            case 7:
                return DATA + "ZF_DATA";
            default:
                throw new IllegalArgumentException("no device of type " + deviceType);
        }
    }

    /** The device shows up in the scan and connects. */
    public static void connect(Context context, int deviceType) {
        String name = deviceName(deviceType);
        send(context, BLE + "START_SCANNING", null);
        Intent found = new Intent(BLE + "DEVICE_FOUNDED");
        found.putExtra(EXTRA_RECEIVE_DATA, new String[] { name, "00:11:22:33:44:0" + deviceType });
        LocalBroadcastManager.getInstance(context).sendBroadcast(found);
        send(context, BLE + "CONNECT_SUCCESS", name);
        send(context, BLE + "SERVICE_DISCOVERED", name);
    }

    /** The connected device sends one reading. */
    public static void sendReading(Context context, int deviceType, String... values) {
        Intent intent = new Intent(dataAction(deviceType));
        intent.putExtra(EXTRA_RECEIVE_DATA, values);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** A whole measurement: connect, then the reading. */
    public static void deliver(Context context, int deviceType, String... values) {
        connect(context, deviceType);
        sendReading(context, deviceType, values);
    }

    /** The connection drops. */
    public static void disconnect(Context context, int deviceType) {
        send(context, BLE + "CONNECT_FAILURE", deviceName(deviceType));
    }

    /**
     * Delivers the reading given in {@value #READING_PROPERTY}; returns false when none is set or it
     * is not of the form "type:v1,v2,...".
     */
    public static boolean deliverFromSetting(Context context) {
        String setting = System.getProperty(READING_PROPERTY);
        if (setting == null || setting.indexOf(':') <= 0) {
            return false;
        }
        int colon = setting.indexOf(':');
        try {
            int deviceType = Integer.parseInt(setting.substring(0, colon).trim());
            deliver(context, deviceType, setting.substring(colon + 1).split(","));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static void send(Context context, String action, String name) {
        Intent intent = new Intent(action);
        if (name != null) {
            intent.putExtra(EXTRA_RECEIVE_DATA, name);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
