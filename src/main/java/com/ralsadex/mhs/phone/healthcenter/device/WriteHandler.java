/*
 * Runs on the write looper thread and passes each MSG_WRITE byte array from sendData() to
 * writeToSocket(), so socket writes happen one at a time in the order they were sent.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.os.Handler;
import android.os.Message;

class WriteHandler extends Handler {

    final WriteLooperTask looperTask;

    WriteHandler(WriteLooperTask looperTask) {
        this.looperTask = looperTask;
    }

    @Override
    public void handleMessage(Message msg) {
        // 14: write message sent by BluetoothConnection.sendData
        if (BluetoothConnection.MSG_WRITE == msg.what) {
            looperTask.connection.writeToSocket((byte[]) msg.obj);
        }
    }

}
