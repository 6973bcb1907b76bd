/*
 * Opens an RFCOMM socket to the connection's device on a thread of its own, so the blocking
 * connect stays off the caller's thread. On success it stores the socket, broadcasts
 * CONNECT_SUCCESS and posts message 0 to connectedHandler, which starts reading. On an I/O error
 * or an interrupt it broadcasts CONNECT_FAILURE with the device name.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.util.Log;

import com.ralsadex.mhs.android.tools.Logger;

import java.io.IOException;
import java.util.UUID;

class ConnectThread extends Thread {
    final BluetoothConnection connection;

    ConnectThread(BluetoothConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        UUID service = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        // 连接前停止搜索
        if (connection.adapter.isDiscovering()) {
            // Discovery slows down a connection attempt, hence the cancel.
            connection.adapter.cancelDiscovery();
        }
        try {
            Thread.sleep(1000);
            connection.socket = connection.device.createRfcommSocketToServiceRecord(service);
            // connect() blocks until the link is up or throws IOException.
            connection.socket.connect();
            BluetoothLeDevice.BleBroadcaster.sendBroadcast("com.ralsadex.bluetooth.ble.CONNECT_SUCCESS", connection.deviceName, connection.context);
            connection.connectedHandler.sendEmptyMessage(0);
        } catch (IOException e) {
            Log.d("debug", "IOException" + e.getMessage());
            BluetoothLeDevice.BleBroadcaster.sendBroadcast("com.ralsadex.bluetooth.ble.CONNECT_FAILURE", connection.deviceName, connection.context);
        } catch (InterruptedException e) {
            BluetoothLeDevice.BleBroadcaster.sendBroadcast("com.ralsadex.bluetooth.ble.CONNECT_FAILURE", connection.deviceName, connection.context);
            Logger.error("", "", e);
        }
    }
}
