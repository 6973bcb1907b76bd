package com.ralsadex.mhs.android.tools;

import android.content.Context;

/**
 * Version facts of this app; see {@link AppInstallUtils}.
 */
public class AppUtils {

	private AppUtils() {
	}

	public static int getVersionCode(Context context) {
		return AppInstallUtils.getVersionCode(context);
	}

	public static String getVersionName(Context context) {
		return AppInstallUtils.getVersionName(context);
	}
}
