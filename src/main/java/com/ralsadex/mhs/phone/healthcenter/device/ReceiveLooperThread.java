/*
 * Body of the receive thread: it prepares a Looper, publishes a ReceiveHandler as receiveHandler,
 * then loops until close quits it.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.os.Looper;

class ReceiveLooperThread implements Runnable {
    final BluetoothLeDevice outer;

    ReceiveLooperThread(BluetoothLeDevice ble) {
        outer = ble;
    }

    @Override
    public void run() {
        Looper.prepare();
        outer.receiveHandler = new ReceiveHandler(this);
        Looper.loop();
    }
}
