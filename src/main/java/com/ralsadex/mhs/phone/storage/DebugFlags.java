package com.ralsadex.mhs.phone.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralsadex.mhs.phone.AppConfig2;

/**
 * Whether this is a debug build (debug toasts, crash reports off), and the version name.
 */
public class DebugFlags {

	public static boolean isDebug() {
		return AppConfig2.DEBUG;
	}

	/** A debug build, or an app installed as debuggable. */
	public static boolean isDebug(Context context) {
		return AppConfig2.DEBUG || (context != null
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}

	public static boolean isDebugMode(Context context) {
		return isDebug(context);
	}

	public static boolean isEnabled(Context context) {
		return isDebug(context);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
