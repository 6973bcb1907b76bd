package com.ralsadex.mhs.phone.healthcenter.device;

import android.os.Handler;
import android.os.Message;

class WriteHandler2 extends Handler {
    final WriteLooperThread outer;

    WriteHandler2(WriteLooperThread thread) {
        outer = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        // 14: 待写入的数据
        if (BluetoothLeDevice.MSG_WRITE == msg.what) {
            // Writes run one message at a time on this looper thread.
            outer.outer.writeData((byte[]) msg.obj);
        }
    }
}
