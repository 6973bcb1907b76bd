package com.ralsadex.mhs.android.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Facts about this installation: version, icon, manifest meta-data, device id, and whether
 * another app is installed.
 */
public class AppInstallUtils {

	private static final String TAG = "AppInstallUtils";

	private AppInstallUtils() {
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(TAG, "packageInfo", e);
			return null;
		}
	}

	/** The versionName of the manifest; "" when unknown. */
	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** The versionCode of the manifest; 0 when unknown. */
	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** The application's icon; the system's default app icon when it has none. */
	public static int getAppIconRes(Context context) {
		int icon = context.getApplicationInfo().icon;
		return icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
	}

	public static int getAppIconResId(Context context) {
		return getAppIconRes(context);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		if (context == null || packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The device's Android id; "" when the system gives none. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** Names this installed version: the versionCode, so each new version counts as a new install. */
	public static String getInstallKey(Context context) {
		return String.valueOf(getVersionCode(context));
	}

	/** The application's manifest meta-data value under the key, as text; null when absent. */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.get(key) != null) {
				return String.valueOf(ai.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(TAG, "getMetaData(" + key + ")", e);
		}
		return null;
	}
}
