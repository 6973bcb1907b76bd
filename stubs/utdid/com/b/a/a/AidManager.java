/*
 * Stand-in for the utdid SDK's app install id manager (com.b.a, not served).
 * The SDK asks its server for an id per app key and device; this stand-in makes the id
 * locally (a digest of app key and device id) and keeps it in the app's preferences.
 */
package com.b.a.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.ut.device.AidCallback;

import java.security.MessageDigest;

public class AidManager {

	private static final String PREFS = "utdid_aid";
	private static AidManager instance;

	private final Context context;

	private AidManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized AidManager getInstance(Context context) {
		if (instance == null) {
			instance = new AidManager(context);
		}
		return instance;
	}

	public synchronized String getAid(String appKey, String appSecret, String utdid) {
		if (appKey == null || utdid == null) {
			return null;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String key = appKey + "|" + utdid;
		String aid = prefs.getString(key, null);
		if (aid == null) {
			aid = digest(key);
			prefs.edit().putString(key, aid).commit();
		}
		return aid;
	}

	public void getAidAsync(String appKey, String appSecret, String utdid, AidCallback callback) {
		String aid = getAid(appKey, appSecret, utdid);
		if (callback != null) {
			callback.onAidEventChanged(aid != null ? 0 : -1, aid);
		}
	}

	private static String digest(String s) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return Integer.toHexString(s.hashCode());
		}
	}
}
