/*
 * Read loop that runs on its own thread once connected. After a two-second wait it reads from the
 * socket into the shared buffer and passes each length to sendReceived(), pausing 100 ms between
 * reads. It ends when reading turns false or a read fails, and a failure, such as the socket
 * closed by disconnect(), is broadcast as CONNECT_FAILURE.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

class ReadTask implements Runnable {

    final BluetoothConnection connection;

    ReadTask(BluetoothConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        int readedLength;
        InputStream inp;
        try {
            Thread.sleep(2000);
            // A null socket ends the task without reading and without a broadcast.
            if (connection.socket != null) {
                inp = connection.socket.getInputStream();
                connection.reading = true;
                while (connection.reading) {
                    // read() blocks and fills at most buffer.length, which is 50 bytes, into the
                    // reused buffer. A 60-byte frame therefore arrives in at least two chunks.
                    readedLength = inp.read(connection.buffer);
                    Log.d("debug", "" + Arrays.toString(connection.buffer));
                    connection.sendReceived(BluetoothConnection.MSG_READ, readedLength);
                    Thread.sleep(100);
                }
            }
        } catch (IOException e1) {
            BluetoothLeDevice.BleBroadcaster.sendBroadcast("com.ralsadex.bluetooth.ble.CONNECT_FAILURE", connection.deviceName, connection.context);
        } catch (InterruptedException e) {
            BluetoothLeDevice.BleBroadcaster.sendBroadcast("com.ralsadex.bluetooth.ble.CONNECT_FAILURE", connection.deviceName, connection.context);
        }
    }

}
