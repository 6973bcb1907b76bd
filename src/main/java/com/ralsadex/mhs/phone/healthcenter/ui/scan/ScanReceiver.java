/*
 * Turns Bluetooth broadcast actions into updates of DeviceListFragment's device list, header and
 * scanning state. Each action is tested in its own if, and since an intent carries a single
 * action, at most one branch runs per broadcast. Connection results find devices by name and set
 * status 0 on success or 1 on failure. A found device is added only if the list does not already
 * hold an equal DeviceBean. The end of a scan goes to onScanStopped, and discovery of the
 * fat-scale service starts the fragment's scan thread.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ralsadex.mhs.phone.ui.TitleBarHelper;

/**
* @ClassName: ScanReceiver
* @Description: 扫描广播
*/
class ScanReceiver extends BroadcastReceiver{

    final DeviceListFragment fragment;
    
    ScanReceiver(DeviceListFragment frg){
        this.fragment = frg;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.ralsadex.bluetooth.ble.CONNECT_SUCCESS".equals(action)) {
            String deviceName = intent.getStringExtra("com.ralsadex.bluetoothle.EXTRA_RECEIVE_DATA");
            // Every device with a matching name is updated, and the adapter is notified once per
            // match inside the loop. getName must be non-null for every listed device, because
            // equals is called on it.
            for (int i = 0; i < fragment.devices.size(); i++) {
                if (fragment.devices.get(i).getName().equals(deviceName)) {
                    fragment.devices.get(i).setStatus(0);
                    fragment.adapter.notifyDataSetChanged();
                    // connected reflects the most recent matching broadcast.
                    fragment.connected = true;
                }
            }
        }

        if ("com.ralsadex.bluetooth.ble.CONNECT_FAILURE".equals(action)) {
            String deviceName = intent.getStringExtra("com.ralsadex.bluetoothle.EXTRA_RECEIVE_DATA");
            for (int i = 0; i < fragment.devices.size(); i++) {
                if (fragment.devices.get(i).getName().equals(deviceName)) {
                    fragment.devices.get(i).setStatus(1);
                    fragment.adapter.notifyDataSetChanged();
                    fragment.connected = false;
                }
            }
        }

        if ("com.ralsadex.bluetooth.ble.NOT_SUPPORT_BLUETOOTHLE".equals(action)) {
            Toast.makeText(fragment.getActivity(), "不支持蓝牙4.0", Toast.LENGTH_SHORT).show();
        }

        if ("com.ralsadex.bluetooth.ble.START_SCANNING".equals(action)) {
            fragment.headView.setVisibility(View.VISIBLE);
            // The label joins the type name from DeviceConstants between two fixed pieces of text.
            fragment.headLabel.setText("正在查找" + DeviceConstants.DeviceType.getTypeName(fragment.deviceType) +"设备");
            fragment.setScanning(true);
            TitleBarHelper.setLoadingState(fragment.getActivity(), 0);
        }

        /**
         * 扫描到蓝牙设备
         */
        if ("com.ralsadex.bluetooth.ble.DEVICE_FOUNDED".equals(action)) {
            // The first found device ends the scanning state and hides the scanning header and
            // empty tip, even though more devices may arrive later.
            fragment.scanFinished = true;
            fragment.emptyTip.setVisibility(View.INVISIBLE);
            fragment.headView.setVisibility(View.GONE);
            TitleBarHelper.setLoadingState(fragment.getActivity(), 0);
            fragment.setScanning(false);

            // The extra holds the name at index 0 and the address at index 1, so the array must
            // have at least two entries.
            String[] deviceInfos = intent.getStringArrayExtra("com.ralsadex.bluetoothle.EXTRA_RECEIVE_DATA");
            DeviceBean model = new DeviceBean();
            model.setName(deviceInfos[0]);
            model.setAddress(deviceInfos[1]);
            // contains relies on DeviceBean.equals, so duplicates are skipped only as far as that
            // method compares beans.
            if (!fragment.devices.contains(model)) {
                fragment.devices.add(model);
                fragment.adapter.notifyDataSetChanged();
            }
        }

        /* 未扫描到蓝牙设备 */
        if ("com.ralsadex.bluetooth.ble.DEVICE_NOT_FOUNDED".equals(action)) {
            // Not finding a device and finishing the scan are both handled by onScanStopped.
            fragment.onScanStopped();
        }

        if ("com.ralsadex.bluetooth.ble.FINISH_SCANNING".equals(action)) {
            fragment.onScanStopped();
        }

        if ("com.ralsadex.bluetooth.ble.SERVICE_DISCOVERED".equals(action)) {

            String profileName = intent.getStringExtra("com.ralsadex.bluetoothle.EXTRA_RECEIVE_DATA");

            // Only the profile name eBody-Fat-Scale starts the scan thread; any other name, or a
            // null one, is ignored.
            if ((profileName != null)
                    && ("eBody-Fat-Scale".equals(profileName))) {
                fragment.startScanThread();
            }

        }
    
    
    }

}
