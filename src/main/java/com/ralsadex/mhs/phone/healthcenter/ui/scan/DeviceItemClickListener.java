/*
 * Starts a connection when a row in the device list is tapped. It marks the row as connecting,
 * schedules a ConnectTimeoutTask on the fragment's handler, and asks whichever device object the
 * service connection supplied to act.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.scan;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.healthcenter.R;

class DeviceItemClickListener implements AdapterView.OnItemClickListener{

    final DeviceListFragment fragment;
    
    DeviceItemClickListener(DeviceListFragment frg){
        this.fragment = frg;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final TextView stateView = (TextView) view.findViewById(R.id.tvDeviceConnecttingState);
        TextView nameView = (TextView) view.findViewById(R.id.tvDeviceName);
        stateView.setText("正在连接...");
        
        // The timeout task checks the row's text when it runs, so it only has an effect if nothing
        // has changed that text within 6000 ms.
        fragment.handler.postDelayed(new ConnectTimeoutTask(this, stateView), 6000L);

        // DeviceServiceConnection assigns singleDevice for types other than ALL and BLOOD_SUGAR,
        // and deviceController for BLOOD_SUGAR. The null checks skip whichever one is unset.
        if (fragment.singleDevice != null) {
            fragment.singleDevice.scheduleConnect();
        }
        if (fragment.deviceController != null) {
            fragment.deviceController.startScan();
        }
    
    }

}
