/*
 * Runs on the thread that created the BluetoothConnection. Message 0 from ConnectThread starts
 * ReadTask on a new thread, and any other message is ignored.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.os.Handler;
import android.os.Message;

class ConnectedHandler extends Handler {

    final BluetoothConnection connection;

    ConnectedHandler(BluetoothConnection connection) {
        this.connection = connection;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            new Thread(connection.readTask).start();
        }
    }

}
