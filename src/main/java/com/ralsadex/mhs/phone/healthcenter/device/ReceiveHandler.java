/*
 * Runs on the receive looper thread: MSG_RECEIVE messages are cast to byte[] and passed to the
 * device callback's onDataReceived, and any other message code is ignored.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.os.Handler;
import android.os.Message;

class ReceiveHandler extends Handler {
    final ReceiveLooperThread outer;

    ReceiveHandler(ReceiveLooperThread thread) {
        outer = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        // 13: 收到的数据
        if (BluetoothLeDevice.MSG_RECEIVE == msg.what) {
            // callback is set in startThreads before this thread
            // starts.
            outer.outer.callback.onDataReceived((byte[]) msg.obj);
        }
    }

}
