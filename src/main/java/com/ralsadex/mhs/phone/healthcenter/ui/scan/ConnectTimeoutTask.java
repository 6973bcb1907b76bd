/*
 * Runs six seconds after a device row is tapped. If that row still shows the connecting text that
 * DeviceItemClickListener set, it replaces the text with a timeout message and shows a long toast.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.scan;

import android.widget.TextView;
import android.widget.Toast;

class ConnectTimeoutTask implements Runnable {
    
    final DeviceItemClickListener listener;
    final TextView stateView;
    
    ConnectTimeoutTask(DeviceItemClickListener listener, TextView stateView){
        this.listener = listener;
        this.stateView = stateView;
    }
    
    @Override
    public void run() {
        if (stateView != null){
            // Nothing happens if a connection result has already changed the text, or if the
            // fragment is detached and has no activity.
            if(stateView.getText().toString().equals("正在连接...")&&listener.fragment.getActivity()!=null){
                stateView.setText("连接超时");
                Toast.makeText(listener.fragment.getActivity(), "请确保设备已经通电,并且处于开机状态", Toast.LENGTH_LONG).show();
            }
        }
    
    }

}
