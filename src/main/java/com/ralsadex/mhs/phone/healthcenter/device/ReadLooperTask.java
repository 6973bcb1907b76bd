/*
 * Body of the read looper thread: it prepares a Looper, publishes a ReadHandler in
 * connection.readHandler, and loops until quitLoopers() quits it.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.os.Looper;

class ReadLooperTask implements Runnable {

    final BluetoothConnection connection;

    ReadLooperTask(BluetoothConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        Looper.prepare();
        connection.readHandler = new ReadHandler(this);
        Looper.loop();
    }

}
