/*
 * Body of the write thread: it prepares a Looper, publishes WriteHandler2 as writeHandler, and
 * loops to run queued writes.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.os.Looper;

class WriteLooperThread implements Runnable {
    final BluetoothLeDevice outer;

    WriteLooperThread(BluetoothLeDevice ble) {
        outer = ble;
    }

    @Override
    public void run() {
        Looper.prepare();
        outer.writeHandler = new WriteHandler2(this);
        Looper.loop();
    }
}
