/*
 * Handles classic Bluetooth discovery and bonding broadcasts for a BluetoothConnection owner. A
 * found device whose name starts with owner.deviceName is stored in owner.device and announced;
 * then, depending on its bond state, bonding is started, nothing is done while bonding is under
 * way, or owner.startConnect is called. A later bond change to BONDED also calls startConnect,
 * adapter STATE_ON calls owner.startScan, and the start and end of discovery become the
 * START_SCANNING and DEVICE_NOT_FOUND actions.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsadex.mhs.phone.healthcenter.device.BluetoothLeDevice.BleBroadcaster;

class DeviceScanReceiver extends BroadcastReceiver {
    final BluetoothConnection owner;

    DeviceScanReceiver(BluetoothConnection connection) {
        owner = connection;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        // 获得广播的对象
        String action = paramIntent.getAction();
        // ACTION_FOUND can arrive once for each discovered device; there is no found flag here, so
        // each later match overwrites owner.device and is announced again.
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // 从Intent中获取设备对象
            BluetoothDevice localBluetoothDevice = paramIntent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // 判断设备名称是否以目标名称开头
            if (localBluetoothDevice != null && owner.deviceName != null && localBluetoothDevice.getName() != null) {
                if (localBluetoothDevice.getName().startsWith(owner.deviceName)) {
                    owner.device = localBluetoothDevice;
                    Log.d("debug", "设备找到");
                    // This overload sends through BleBroadcaster.appContext, while the other
                    // broadcasts in this class use owner.context.
                    BleBroadcaster.sendBroadcast(BluetoothLeDevice.ACTION_DEVICE_FOUND, new String[] { owner.deviceName,
                            localBluetoothDevice.getAddress() });

                    int state = localBluetoothDevice.getBondState();// 获取设备的绑定状态
                    // BOND_NONE starts bonding and leaves the connect to the bond-change branch
                    // below; BOND_BONDED connects at once.
                    switch (state) {
                    case BluetoothDevice.BOND_NONE:
                        Log.d("debug", "BluetoothDevice.BOND_NONE");
                        owner.createBond(localBluetoothDevice);// 如果没有绑定,就启动绑定
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        // 如果正在绑定的话，就返回，不执行操作
                        Log.d("debug", "进入");
                        return;
                    case BluetoothDevice.BOND_BONDED:
                        Log.d("debug", "BluetoothDevice.BOND_BONDED");
                        owner.startConnect();
                        // 如果已经绑定了，就可以启动连接了
                        break;
                    default:
                        break;
                    }
                }
            }
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(paramIntent.getAction())) {
            // 如果绑定状态变为BOND_BONDED，就可以启动连接了
            switch (paramIntent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {
            case BluetoothDevice.BOND_BONDING:
                // 绑定中
                BleBroadcaster.sendBroadcast("com.ralsadex.bluetooth.DEVICE_IS_BONDING", owner.context);
                break;
            case BluetoothDevice.BOND_BONDED:
                // 绑定成功后开始连接
                BleBroadcaster.sendBroadcast("com.ralsadex.bluetooth.DEVICE_HAS_BONDED", owner.context);
                owner.startConnect();
                break;
            case BluetoothDevice.BOND_NONE:
                // 没有绑定
                BleBroadcaster.sendBroadcast("com.ralsadex.bluetooth.DEVICE_NOT_BONDED", owner.context);
                break;

            default:
                break;
            }

        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // Only STATE_ON acts; with ERROR as the fallback, a missing extra does nothing.
            switch (paramIntent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            case BluetoothAdapter.STATE_ON:
                owner.startScan();
                break;
            case BluetoothAdapter.STATE_OFF:
                break;
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(paramIntent.getAction())) {
            Log.d("debug", "搜索结束");
            // owner.device is never cleared in this class, so a match from an earlier discovery
            // suppresses DEVICE_NOT_FOUND.
            if (owner.device == null) {
                Log.d("debug", "搜索结束device == null");
                BleBroadcaster.sendBroadcast(BluetoothLeDevice.ACTION_DEVICE_NOT_FOUND, owner.context);
            } else {
                Log.d("debug", owner.device.getName() + "搜索结束");
            }

        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(paramIntent.getAction())) {
            BleBroadcaster.sendBroadcast(BluetoothLeDevice.ACTION_START_SCANNING, owner.context);
        }
    }
}
