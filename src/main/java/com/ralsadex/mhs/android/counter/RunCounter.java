package com.ralsadex.mhs.android.counter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Counts the runs of the app (process starts that consult the counter) and grades the current
 * network.
 */
public class RunCounter {

	private static final String PREFS = "run_counter";
	private static final String KEY_RUNS = "runs";

	/** No network. */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_2G = 1;
	public static final int NETWORK_3G = 2;
	/** 4G, or a mobile network of unknown kind. */
	public static final int NETWORK_4G = 3;
	/** Wi-Fi, Ethernet or another unmetered link. */
	public static final int NETWORK_WIFI = 4;

	private static boolean countedThisRun;

	private RunCounter() {
	}

	/**
	 * The number of runs so far, this one included: the first call in a process counts the run,
	 * later calls in the same process only read it.
	 */
	public static synchronized int getCount(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		int runs = prefs.getInt(KEY_RUNS, 0);
		if (!countedThisRun) {
			countedThisRun = true;
			runs++;
			prefs.edit().putInt(KEY_RUNS, runs).commit();
		}
		return runs;
	}

	/** The grade of the active network, {@link #NETWORK_NONE} to {@link #NETWORK_WIFI}. */
	@SuppressWarnings("deprecation")
	public static int getNetworkType(Context context) {
		if (context == null) {
			return NETWORK_NONE;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NETWORK_WIFI;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NETWORK_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return NETWORK_3G;
		default:
			return NETWORK_4G;
		}
	}
}
