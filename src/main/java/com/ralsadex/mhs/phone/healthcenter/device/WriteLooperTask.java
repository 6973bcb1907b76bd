/*
 * Body of the write looper thread: it prepares a Looper, publishes a WriteHandler in
 * connection.writeHandler, and loops until quitLoopers() quits it.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.os.Looper;

class WriteLooperTask implements Runnable {

    final BluetoothConnection connection;

    WriteLooperTask(BluetoothConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        Looper.prepare();
        connection.writeHandler = new WriteHandler(this);
        Looper.loop();
    }

}
