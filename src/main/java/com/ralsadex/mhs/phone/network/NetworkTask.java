/*
 * Base for tasks that run only when the network type reported by RunCounter reaches a minimum.
 * execute calls checkNetwork, which notifies the listener and stops when the type is too low, and
 * otherwise hands the arguments to the subclass's runTask. The context comes from the application,
 * and a listener must be set before execute to hear about a network that is too slow.
 */
package com.ralsadex.mhs.phone.network;

import android.content.Context;
import android.widget.Toast;

import com.ralsadex.mhs.android.counter.RunCounter;
import com.ralsadex.mhs.phone.HealthApplication;

public abstract class NetworkTask {
	public NetworkListener listener;
	private int minNetworkType = RunCounter.NETWORK_4G;
	public String tag = NetworkTask.class.getSimpleName();
	public String message = null;
	public Context context = null;
	protected Toast toast = null;
	public int errorCode = -1;

	public NetworkTask() {
		this.context = HealthApplication.getAppContext();
	}
	
	public void setListener(NetworkListener listener) {
		this.listener = listener;
	}
	
	public NetworkTask(int minNetworkType) {
		this();
		this.minNetworkType = minNetworkType;
	}

	protected boolean checkNetwork() {
		int netType = RunCounter.getNetworkType(context);
		System.out.println("NetworkType=" + netType);
		// Network types are compared as integers: any value below minNetworkType, which defaults
		// to 4G, skips the task.
		if (netType < minNetworkType) {
			if (listener != null)
				listener 
				.onNetworkTypeTooLow(netType);
			return false;
		}
		return true;
	}
	
	public void execute(Object... args) {
		// Exceptions from checkNetwork or runTask are printed and swallowed, so callers get no
		// error back.
		try {
			if (checkNetwork())
				runTask(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected abstract void runTask(Object... args);
	
	public interface NetworkListener {
		public abstract void onNetworkTypeTooLow(int netType);

		public abstract void onResult(Object... execute);
	}
}
