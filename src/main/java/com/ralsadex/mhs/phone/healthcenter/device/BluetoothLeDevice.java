/*
 * Drives one BLE peripheral chosen by name prefix. enableAndScan checks support, registers an
 * adapter-state receiver, and then either turns Bluetooth on or starts an LE scan; LeScanListener
 * connects GATT to the first matching advertiser, and GattEventHandler then enables notifications
 * on the characteristic picked by the indices from init. Incoming values go through postReceive to
 * a looper thread that hands them to the BleBroadcaster callback, while queueWrite passes outgoing
 * bytes to a second looper thread that calls writeData. Progress is reported as local broadcasts
 * whose action strings are the constants here; init and startThreads should run before a
 * connection forms, and close tears everything down.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class BluetoothLeDevice {

    /** 开始搜索 */
    public static final String ACTION_START_SCANNING = "com.ralsadex.bluetooth.ble.START_SCANNING";
    /** 搜索结束 */
    public static final String ACTION_FINISH_SCANNING = "com.ralsadex.bluetooth.ble.FINISH_SCANNING";
    /** 设备未找到 */
    public static final String ACTION_DEVICE_NOT_FOUND = "com.ralsadex.bluetooth.ble.DEVICE_NOT_FOUNDED";
    /** 设备已找到 */
    public static final String ACTION_DEVICE_FOUND = "com.ralsadex.bluetooth.ble.DEVICE_FOUNDED";

    /** 连接成功 */
    public static final String ACTION_CONNECT_SUCCESS = "com.ralsadex.bluetooth.ble.CONNECT_SUCCESS";
    /** 写入成功 */
    public static final String ACTION_WRITE_SUCCESS = "com.ralsadex.bluetooth.ble.WRITE_SUCCESS";
    /** 写入失败 */
    public static final String ACTION_WRITE_FAILURE = "com.ralsadex.bluetooth.ble.WRITE_FAILURE";
    /** 连接失败 */
    public static final String ACTION_CONNECT_FAILURE = "com.ralsadex.bluetooth.ble.CONNECT_FAILURE";
    /** 发现服务 */
    public static final String ACTION_SERVICE_DISCOVERED = "com.ralsadex.bluetooth.ble.SERVICE_DISCOVERED";
    /** 未支持BLE */
    public static final String ACTION_NOT_SUPPORT_BLE = "com.ralsadex.bluetooth.ble.NOT_SUPPORT_BLUETOOTHLE";

    /**
     * Abstract data sink plus static helpers for local broadcasts. A subclass implements
     * onDataReceived, and its constructor stores the context in the static appContext that the
     * context-free sendBroadcast overloads use, so those broadcasts rely on some BleBroadcaster
     * having been constructed first, and the most recently constructed one's context is the one
     * used.
     */
    public static abstract class BleBroadcaster {
        /**
         * Every sendBroadcast overload puts its payload under this one key, so a receiver must
         * read it with the getter for the type the sender used.
         */
        public static final String EXTRA_RECEIVE_DATA = "com.ralsadex.bluetoothle.EXTRA_RECEIVE_DATA";
        public static final String ACTION_RECEIVE_DATA = "com.ralsadex.bluetooth.RECEIVE_DATA";
        protected static Context appContext;
        protected BluetoothLeDevice device;

        public BleBroadcaster(Context context, BluetoothLeDevice device) {
            appContext = context;
            this.device = device;
        }

        /**
         * Returns i with bit pos set; e.g. setBit(5, 1): 5 is binary 101, 1 << 1 is 010, and the
         * result is 111 = 7. Java masks the shift count to 0..31, so pos 33 acts like pos 1.
         */
        public static int setBit(int i, int pos) {
            i |= 1 << pos;
            return i;
        }

        /**
         * Big-endian 16-bit value in 0..65535: for (0xFF, 0xFE) combineBytes gives (short) 0xFFFE
         * = -2, and & 0xffff turns that into 65534.
         */
        public static int toUnsignedShort(byte value0, byte value1) {
            return ((combineBytes(value0, value1)) & 0xffff);
        }

        public static short combineBytes(byte value0, byte value1) {
            // The masks undo sign extension of the widened bytes: value0 = 0x80 (-128) becomes
            // 0xFFFFFF80, shifted 0xFFFF8000, masked 0x8000; value1 = 0xFF (-1) is masked to
            // 0x00FF; the OR gives 0x80FF.
            int value = (((((int) value0) << 8) & 0x0000ff00) | ((((int) value1)) & 0x000000ff));
            // Keeping the low 16 bits as a signed short makes 0x80FF come out as -32513, which is
            // why toUnsignedShort masks again.
            return (short) value;
        }

        // 发送本地广播
        public static void sendBroadcast(String Data) {
            // Sends the action with no extra through appContext; the status actions of this class
            // go out this way.
            final Intent intent = new Intent(Data);
            intent.setAction(Data);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }

        public static void sendBroadcast(String Data, String[] strings) {
            final Intent intent = new Intent(Data);
            intent.setAction(Data);
            intent.putExtra(EXTRA_RECEIVE_DATA, strings);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
        
        public static void sendBroadcast(String Data, String string) {
            final Intent intent = new Intent(Data);
            intent.setAction(Data);
            intent.putExtra(EXTRA_RECEIVE_DATA, string);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }

        public static void sendBroadcast(String Data, int value) {
            final Intent intent = new Intent(Data);
            intent.setAction(Data);
            intent.putExtra(EXTRA_RECEIVE_DATA, value);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
        
        public static void sendBroadcast(String Data, byte[] bytes) {
            final Intent intent = new Intent(Data);
            intent.setAction(Data);
            intent.putExtra(EXTRA_RECEIVE_DATA, bytes);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }

        /**
         * From here on the same payload shapes are sent through the caller's Context, so they work
         * even when no BleBroadcaster has set appContext; DeviceScanReceiver uses these with its
         * owner's context.
         */
        public static void sendBroadcast(String Data, Context context) {
            final Intent intent = new Intent(Data);
            intent.setAction(Data);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        public static void sendBroadcast(String Data, String[] strings, Context context) {
            final Intent intent = new Intent(Data);
            intent.setAction(Data);
            intent.putExtra(EXTRA_RECEIVE_DATA, strings);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        
        public static void sendBroadcast(String Data, String string, Context context) {
            final Intent intent = new Intent(Data);
            intent.setAction(Data);
            intent.putExtra(EXTRA_RECEIVE_DATA, string);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        public static void sendBroadcast(String Data, int value, Context context) {
            final Intent intent = new Intent(Data);
            intent.setAction(Data);
            intent.putExtra(EXTRA_RECEIVE_DATA, value);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        
        public static void sendBroadcast(String Data, byte[] bytes, Context context) {
            final Intent intent = new Intent(Data);
            intent.setAction(Data);
            intent.putExtra(EXTRA_RECEIVE_DATA, bytes);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        /**
         * Called by ReceiveHandler on the receive looper thread, not the main thread, with the raw
         * value of a notified or successfully read characteristic.
         */
        public abstract void onDataReceived(byte[] data);
    }

    private static final String TAG = "BaseBluetoothLeDevice";
    /**
     * 10000 ms, the delay before ScanTimeoutTask stops the LE scan and reports the outcome.
     */
    private static final long SCAN_TIMEOUT_MS = 10000;
    protected Context context;
    /**
     * Data sink set by startThreads; ReceiveHandler passes each received value to it.
     */
    BleBroadcaster callback;

    /**
     * Zero-based positions in gatt.getServices() and in that service's characteristic list, set by
     * init and read by writeData.
     */
    private int writeServiceIndex, writeCharacteristicIndex;
    /**
     * Zero-based positions that GattEventHandler.onServicesDiscovered uses to pick the service,
     * characteristic and descriptor for notifications; they stay 0 unless init sets them.
     */
    int notifyServiceIndex, notifyCharacteristicIndex, notifyDescriptorIndex;
    /**
     * Prefix matched against advertised names by LeScanListener; also sent as the extra of the
     * connect and discovery broadcasts.
     */
    String deviceName;
    BluetoothAdapter bluetoothAdapter;

    /**
     * Connection created by LeScanListener on the first match and null before that; close closes
     * it but keeps the reference.
     */
    BluetoothGatt gatt;

    BluetoothGattCharacteristic characteristic;
    /**
     * Created on the write thread; until then queueWrite drops its data.
     */
    Handler writeHandler;
    /**
     * Lets close unregister stateReceiver only after enableAndScan has registered it.
     */
    private boolean receiverRegistered = false;
    /**
     * Message code for received data on receiveHandler; MSG_WRITE below is the code for outgoing
     * data on writeHandler.
     */
    static final int MSG_RECEIVE = 13;
    /**
     * Started on a new thread by startThreads, and it assigns receiveHandler from that thread.
     */
    protected Runnable receiveLoop = new ReceiveLooperThread(this);

    static final int MSG_WRITE = 14;
    protected Runnable writeLoop = new WriteLooperThread(this);

    private final BroadcastReceiver stateReceiver = new AdapterStateReceiver(this);
    /**
     * Built on the constructing thread's Looper, so this object must be created on a thread that
     * has one; the scan timeout and the connect retry run there.
     */
    private Handler handler = new Handler();
    /**
     * Set by LeScanListener on the first name match and cleared by each scan start and by close;
     * ScanTimeoutTask reads it to decide whether to report DEVICE_NOT_FOUND.
     */
    boolean deviceFound = false;

    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback scanCallback = new LeScanListener(this);
    @SuppressLint("NewApi")
    final BluetoothGattCallback gattCallback = new GattEventHandler(this);
    /**
     * Created on the receive thread; postReceive drops data while it is null.
     */
    Handler receiveHandler;

    public BluetoothLeDevice(Context context, String name) {
        this.context = context;
        this.deviceName = name;
    }

    /**
     * Checks only the system feature; it says nothing about whether Bluetooth is switched on.
     */
    public boolean isBleSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 
     * @param notifyServiceIndex 通知的service序号
     * @param notifyCharacteristicIndex 通知的characterristic序号
     * @param notifyDescriptorIndex 通知的descriptor序号
     * @param writeServiceIndex 写入的Service序号
     * @param writeCharacteristicIndex 写入的Characterristic序号
     */
    public void init(int notifyServiceIndex, int notifyCharacteristicIndex, int notifyDescriptorIndex,
            int writeServiceIndex, int writeCharacteristicIndex) {
        // Indices are list positions, not UUIDs. E.g. init(2, 0, 0, 2, 1) subscribes through
        // descriptor 0 of characteristic 0 in service 2 and writes to characteristic 1 of service
        // 2. Call it before a connection completes, since service discovery reads these values.
        this.notifyServiceIndex = notifyServiceIndex;
        this.notifyCharacteristicIndex = notifyCharacteristicIndex;
        this.notifyDescriptorIndex = notifyDescriptorIndex;

        this.writeServiceIndex = writeServiceIndex;
        this.writeCharacteristicIndex = writeCharacteristicIndex;
        Log.d("debug", "init");
    }

    /**
     * Reports NOT_SUPPORT_BLE when the feature is missing or the API level is below
     * JELLY_BEAN_MR2; with a null context nothing happens at all.
     */
    public void enableAndScan() {
        if (!isBleSupported()) {
            BleBroadcaster.sendBroadcast(ACTION_NOT_SUPPORT_BLE);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BleBroadcaster.sendBroadcast(ACTION_NOT_SUPPORT_BLE);
            Log.d("debug", "不支持");
        } else if (null != context) {
            Log.d("debug", "mContext != null");
            // The receiver follows adapter on/off changes; the flag set just after lets close undo
            // the registration.
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            context.registerReceiver(stateReceiver, filter);
            receiverRegistered = true;

            refreshAdapter();
            // When the adapter is off it is only enabled here, and no scan starts in this call. A
            // null adapter falls through to setScanning(true), which still posts the timeout and
            // sends START_SCANNING even though startLeScan then does nothing.
            if (null != bluetoothAdapter && !bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            } else {
                setScanning(true);
            }
        }
    }

    public void startScan() {
        setScanning(true);
    }

    public void stopScan() {
        setScanning(false);
    }

    @SuppressLint("NewApi")
    void refreshAdapter() {
        // Re-read each time before an enable or connect decision, so the current adapter is used.
        BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = btManager.getAdapter();
    }

    public void scheduleConnect() {
        // Runs ConnectRetryTask on handler after 500 ms; close cancels it if it is still pending.
        handler.postDelayed(new ConnectRetryTask(this), 500);
    }

    public void startThreads(BleBroadcaster callback) {
        // The callback is stored before the threads start so that ReceiveHandler can use it. The
        // handlers are assigned on the new threads, so for a short time after this returns,
        // queueWrite and postReceive can still see null and drop their data.
        this.callback = callback;
        new Thread(receiveLoop).start();
        new Thread(writeLoop).start();
    }

    public void queueWrite(byte[] data) {
        if (writeHandler != null) {
            // Hands the bytes to the write thread, where WriteHandler2 calls writeData; messages
            // are handled one at a time in send order.
            writeHandler.obtainMessage(MSG_WRITE, data).sendToTarget();
        }
    }

    @SuppressLint("NewApi")
    public void writeData(byte[] data) {
        // Only the service index is range checked here; writeCharacteristicIndex goes straight
        // into get().
        if (gatt != null && writeServiceIndex < gatt.getServices().size()) {
            BluetoothGattService service = gatt.getServices().get(writeServiceIndex);
            if (null != service) {
                final BluetoothGattCharacteristic characteristic = service.getCharacteristics().get(
                        writeCharacteristicIndex);
                if (characteristic != null) {
                    characteristic.setValue(data);
                    // true means the write request was started, not that the peripheral confirmed
                    // it, so WRITE_SUCCESS reports only that the request was accepted.
                    boolean result = gatt.writeCharacteristic(characteristic);
                    if (result) {
                        BleBroadcaster.sendBroadcast(ACTION_WRITE_SUCCESS);
                    } else {
                        BleBroadcaster.sendBroadcast(ACTION_WRITE_FAILURE);
                    }
                }
            }
        }
    }

    public void disconnect() {
        // Keeps gatt so that ConnectRetryTask can later call connect on it; does nothing before a
        // connection exists.
        if (bluetoothAdapter == null || gatt == null) {
            return;
        }
        gatt.disconnect();
    }

    @SuppressLint("NewApi")
    public void close() {
        // Stops scanning first, then drops pending timeout and retry tasks so none fires after
        // teardown, closes the connection and quits both looper threads.
        stopLeScan();
        handler.removeCallbacksAndMessages(null);
        if (null != gatt) {
            gatt.close();
        }
        if (null != receiveHandler) {
            // Quitting ends Looper.loop on that thread; the handler fields stay set, so messages
            // sent later by queueWrite or postReceive are no longer handled.
            receiveHandler.getLooper().quit();
        }
        if (null != writeHandler) {
            writeHandler.getLooper().quit();
        }
        deviceFound = false;
        // Any exception from unregistering is swallowed so that close can finish.
        try {
            if (receiverRegistered) {
                context.unregisterReceiver(stateReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Each start clears deviceFound, so the new scan connects to its first match, and posts a new
     * ScanTimeoutTask. Stopping does not cancel a posted one, so it still runs later and sends
     * FINISH_SCANNING.
     */
    void setScanning(boolean val) {
        if (val) {
            deviceFound = false;
            handler.postDelayed(new ScanTimeoutTask(this), SCAN_TIMEOUT_MS);
            BleBroadcaster.sendBroadcast(ACTION_START_SCANNING);
            // START_SCANNING goes out before scanning begins.
            startLeScan();
        } else {
            stopLeScan();
        }
    }

    @SuppressLint("NewApi")
    final void stopLeScan() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    @SuppressLint("NewApi")
    private void startLeScan() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.startLeScan(scanCallback);
        }
    }

    protected void postReceive(int msg, Object data) {
        // Called from the GATT callbacks with MSG_RECEIVE to move values onto the receive thread.
        if (receiveHandler != null) {
            receiveHandler.obtainMessage(msg, data).sendToTarget();
        }
    }
}
