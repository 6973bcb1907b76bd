/*
 * Network listener for EMRLaunchAct: once the network check passes, it starts a RelationLoadTask
 * for the activity's userId. When the network is too weak, it hides the loading indicator and
 * shows a short toast chosen by type.
 */
package com.ralsadex.mhs.phone.emr.ui;

import android.widget.Toast;

import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.network.NetworkTask;

class LaunchRetryListener implements NetworkTask.NetworkListener
{
	final EMRLaunchAct activity;
	
	LaunchRetryListener(EMRLaunchAct activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onResult(Object... result) 
	{
		// The result arguments are ignored; only activity.userId drives the load.
		activity.new RelationLoadTask().execute(new Integer[]{ activity.userId });
	}

	@Override
	public void onNetworkTypeTooLow(int type)
	{
		activity.loadingIndicator.hide();
		// 网络连接失败
		if( type == 0 )
		{
			activity.toast = Toast.makeText(activity.context, activity.context.getString(R.string.toast_network_conn_failed), Toast.LENGTH_SHORT);
		}
		else
		{
			// Every nonzero type, not just one value, gets the slow-speed message.
			activity.toast = Toast.makeText(activity.context, activity.context.getString(R.string.toast_network_speed_is_slow), Toast.LENGTH_SHORT);
		}
		activity.toast.show();
	}

}
