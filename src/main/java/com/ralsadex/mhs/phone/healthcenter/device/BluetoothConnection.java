/*
 * Manages a classic Bluetooth serial link to a bonded device whose name starts with a given
 * prefix. The constructor registers a receiver for adapter and bond events, then either asks for
 * the adapter to be enabled or starts a scan. A scan connects at once to a matching bonded device
 * and otherwise starts discovery. ConnectThread stores the socket and posts to connectedHandler,
 * which starts ReadTask. Received and sent data pass through two looper threads started by
 * setListener(), whose handlers call the listener and writeToSocket(). Progress is reported as
 * local broadcasts.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class BluetoothConnection {
    static final int MSG_READ = 13;
    static final int MSG_WRITE = 14;
    public static final String ACTION_HAS_BONDED = "com.ralsadex.bluetooth.DEVICE_HAS_BONDED";// 已配对
    public static final String ACTION_IS_BONDING = "com.ralsadex.bluetooth.DEVICE_IS_BONDING";// 配对中
    public static final String ACTION_NOT_BONDED = "com.ralsadex.bluetooth.DEVICE_NOT_BONDED";// 未配对

    String deviceName;
    protected Context context;
    BluetoothAdapter adapter;
    BluetoothDevice device;

    public BluetoothConnection(String name, Context context) {
        this.deviceName = name;
        adapter = getAdapter();
        this.context = context;
        registerStateReceiver();
        ensureEnabled();
    }

    private BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    private void ensureEnabled() {
        // When the adapter is off, enable() is only requested and no scan starts here; otherwise
        // scanning begins at once.
        if (!adapter.isEnabled()) {
            adapter.enable();
        } else {
            startScan();
        }
    }

    final void startScan() {
        BluetoothLeDevice.BleBroadcaster.sendBroadcast("com.ralsadex.bluetooth.ble.START_SCANNING", context);

        // Takes the first bonded device whose name starts with deviceName; prefix "ABC" matches
        // "ABC-01". A match is stored in device, announced with its name and address, and
        // connected. With no match, discovery starts.
        Set<BluetoothDevice> boundedDevices = adapter.getBondedDevices();
        for (BluetoothDevice deviceConf : boundedDevices) {
            String name = deviceConf.getName();
            if (name.startsWith(deviceName)) {
                device = deviceConf;
                BluetoothLeDevice.BleBroadcaster.sendBroadcast(
                        "com.ralsadex.bluetooth.ble.DEVICE_FOUNDED", new String[]{
                                deviceName, device.getAddress()}, context);
                startConnect();
                return;
            }
        }
        Log.d("debug", "从保存的配对信息中没找到,开始搜索");
        adapter.startDiscovery();
    }

    DataListener listener;

    /**
     * Each call quits the previous looper threads and starts two new ones. Until they run,
     * sendData() drops its data.
     */
    public void setListener(DataListener listener) {
        // ReadHandler reads listener for every received chunk, and the read handler only exists
        // after this call.
        this.listener = listener;
        quitLoopers();
        new Thread(writeLooperTask).start();
        new Thread(readLooperTask).start();
    }

    /**
     * 开始搜索
     */
    public void startDiscovery() {
        if (adapter != null) {
            adapter.startDiscovery();
        }
    }

    /**
     * 停止搜索
     */
    public void cancelDiscovery() {
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    /**
     * 开始连接,在已配对的状态下连接
     */
    public void connect() {
        startConnect();
    }

    /**
     * 蓝牙写入,数据来自{@link #sendData(byte[])}
     */
    final void writeToSocket(byte[] bytes) {
        // Runs on the write looper thread. While socket is null, that is, before a connection, the
        // bytes are dropped, and write errors are only printed.
        try {
            if (socket != null)
                socket.getOutputStream().write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendData(byte[] bytes) {
        // Queues the bytes as a MSG_WRITE message, so the socket write happens on the write looper
        // thread and not on the caller's thread.
        if (writeHandler != null) {
            writeHandler.obtainMessage(MSG_WRITE, bytes).sendToTarget();
        }
    }

    protected void sendReceived(int what, int len) {
        if (readHandler != null) {
            // Copies the first len bytes of the shared buffer, because ReadTask reuses buffer for
            // the next read before the handler runs.
            byte[] bytes = new byte[len];
            System.arraycopy(buffer, 0, bytes, 0, len);
            readHandler.obtainMessage(what, bytes).sendToTarget();
        }
    }

    final void startConnect() {
        Log.d("debug", "startToConnect");
        // Does nothing until device has been set.
        if (adapter != null && device != null) {
            new ConnectThread(this).start();
        }
    }

    public void disconnect() {
        // Closing the socket makes a blocked read in ReadTask fail, and that failure is broadcast
        // as CONNECT_FAILURE. Because the receiver is unregistered here, this must be called only
        // once per object.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        context.unregisterReceiver(stateReceiver);
        reading = false;
        quitLoopers();
        Log.d("debug", "连接关闭");
    }

    private void quitLoopers() {
        if (writeHandler != null) {
            // Quitting a looper ends its thread. The old handler stays in the field until a new
            // looper task replaces it, and messages sent to it in between are not delivered.
            writeHandler.getLooper().quit();
        }
        if (readHandler != null) {
            readHandler.getLooper().quit();
        }
    }

    /**
     * Field initialisers run before the constructor body, so registerStateReceiver() already sees
     * this receiver.
     */
    private BroadcastReceiver stateReceiver = new DeviceScanReceiver(this);

    private void registerStateReceiver() {
        Log.d("debug", "进入initReceiver");
        IntentFilter filter = new IntentFilter(
                BluetoothAdapter.ACTION_STATE_CHANGED);// 蓝牙开关状态监听
        filter.addAction(BluetoothDevice.ACTION_FOUND);// 发现设备
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);// 配对状态变化
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);// 设备搜索结束
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);// 设备搜索开始
        context.registerReceiver(stateReceiver, filter);
    }

    /**
     * 通过类的隐藏方法createBond来与另一个设备配对
     */
    void createBond(BluetoothDevice device) {
        Log.d("debug", "createBond");
        // createBond is looked up by reflection and any failure is only printed. The outcome
        // reaches the app only through the ACTION_BOND_STATE_CHANGED broadcast.
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        Class<? extends BluetoothDevice> clz = device.getClass();
        Method m;
        try {
            m = clz.getMethod("createBond");
            m.invoke(device);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    Handler writeHandler;
    Handler readHandler;
    /**
     * One read returns at most 50 bytes, so a longer frame arrives over several onData() calls.
     */
    byte buffer[] = new byte[50];
    BluetoothSocket socket;
    protected Runnable writeLooperTask = new WriteLooperTask(this);
    /**
     * Created on the thread that builds this object, so that thread must have a Looper, such as
     * the main thread. It starts readTask once ConnectThread reports a connection.
     */
    Handler connectedHandler = new ConnectedHandler(this);
    protected Runnable readLooperTask = new ReadLooperTask(this);
    Runnable readTask = new ReadTask(this);
    /**
     * ReadTask sets this true when it starts reading, and disconnect() sets it false to end the
     * read loop.
     */
    boolean reading;

    /**
     * Base for parsers of received data. onData() is called on the read looper thread with each
     * chunk, and the static helpers decode bytes and send local broadcasts under
     * EXTRA_RECEIVE_DATA.
     */
    public static abstract class DataListener {
        protected Context context;
        protected BluetoothConnection connection;
        public static final String ACTION_RECEIVE_DATA = "com.ralsadex.bluetooth.RECEIVE_DATA";
        /**
         * extra name in Intent.getExtras
         */
        public static final String EXTRA_RECEIVE_DATA = "com.ralsadex.bluetooth.EXTRA_RECEIVE_DATA";

        public DataListener(Context context, BluetoothConnection connection) {
            this.context = context;
            this.connection = connection;
        }

        public abstract void onData(byte[] data);

        public static int setBit(int f, int b) {
            // For example, setBit(4, 0) gives 5.
            return (f | (1 << b));
        }

        public static int toUnsignedShort(byte b1, byte b2) {
            // Reads a big-endian value in the range 0..65535. For bytes 0xFF and 0xFE it gives
            // 65534, where toShort gives -2.
            return toShort(b1, b2) & 0xFFFF;
        }

        public static short toShort(byte b1, byte b2) {
            // b1 is the high byte. The masks stop negative bytes from sign-extending: 0x01 and
            // 0x80 give 384.
            return (short) ((b1 << 8 & 0xFF00) | (b2 & 0xFF));
        }

        public static void broadcast(String action, Context context) {
            Intent intent = new Intent(action);
            intent.setAction(action);
            // Sent through LocalBroadcastManager, so only receivers registered there in this
            // process get it, such as the service's receiver.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        public static void broadcastStrings(String action, String[] values, Context context) {
            Intent intent = new Intent(action);
            intent.setAction(action);
            intent.putExtra(DataListener.EXTRA_RECEIVE_DATA, values);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        public static void broadcastString(String action, String value, Context context) {
            Intent intent = new Intent(action);
            intent.setAction(action);
            intent.putExtra(DataListener.EXTRA_RECEIVE_DATA, value);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        public static void broadcastInt(String action, int value, Context context) {
            Intent intent = new Intent(action);
            intent.setAction(action);
            intent.putExtra(DataListener.EXTRA_RECEIVE_DATA, value);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        public static void broadcastBytes(String action, byte[] value, Context context) {
            Intent intent = new Intent(action);
            intent.setAction(action);
            intent.putExtra(DataListener.EXTRA_RECEIVE_DATA, value);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }
}
