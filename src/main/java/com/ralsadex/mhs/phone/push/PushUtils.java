package com.ralsadex.mhs.phone.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Push helpers: the binding flag (kept in preferences), the manifest meta-data (api_key) and a
 * log of the push callbacks.
 */
public class PushUtils {

	private static final String PREFS = "push";
	private static final String KEY_BIND = "bind_flag";

	/** Text of the push callbacks so far, with times. */
	public static String logText = "";

	public static void setBind(Context context, boolean bound) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_BIND, bound).commit();
	}

	public static boolean hasBind(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_BIND, false);
	}

	/** The application's meta-data value of key, or null. */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.get(key) != null) {
				return String.valueOf(ai.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
