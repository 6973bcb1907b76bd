package com.ralsadex.mhs.android.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state: whether a connection is up, and a receiver told when it comes or goes.
 */
public class Connectivities {

	private static final String TAG = "Connectivities";

	private Connectivities() {
	}

	/** The active network, or null without one. */
	public static NetworkInfo getActiveNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isConnected(context);
	}

	/** Registers the receiver for connectivity changes. */
	public static void register(Context context, ConnectivityChangeReceiver receiver) {
		if (context == null || receiver == null) {
			return;
		}
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static void registerReceiver(Context context, ConnectivityChangeReceiver receiver) {
		register(context, receiver);
	}

	/** Unregisters the receiver; one that is not registered is ignored. */
	public static void unregister(Context context, ConnectivityChangeReceiver receiver) {
		if (context == null || receiver == null) {
			return;
		}
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			Logger.d(TAG, "receiver was not registered");
		}
	}

	public static void unregisterReceiver(Context context, ConnectivityChangeReceiver receiver) {
		unregister(context, receiver);
	}

	/** Told on each connectivity broadcast whether the device is now connected. */
	public abstract static class ConnectivityChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isConnected(context)) {
				onConnected(context);
			} else {
				onDisconnected(context);
			}
		}

		protected abstract void onConnected(Context context);

		protected abstract void onDisconnected(Context context);
	}
}
