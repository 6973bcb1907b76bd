/*
 * Runs on the read looper thread and passes each MSG_READ chunk to the connection's listener, so
 * onData() runs on that looper thread, one chunk at a time.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.os.Handler;
import android.os.Message;

class ReadHandler extends Handler {

    final ReadLooperTask looperTask;

    ReadHandler(ReadLooperTask looperTask) {
        this.looperTask = looperTask;
    }

    @Override
    public void handleMessage(Message msg) {
        // 13: data read from the socket by ReadTask
        if (msg.what == BluetoothConnection.MSG_READ) {
            looperTask.connection.listener.onData((byte[]) msg.obj);
        }
    }

}
