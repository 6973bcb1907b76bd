package com.ralsadex.mhs.phone;

import android.content.Context;

/**
 * Builds the app's intent actions: the package name followed by the given suffix,
 * e.g. ".action.user.LOGIN" gives "com.ralsadex.mhs.phone.action.user.LOGIN".
 */
public class ActionResolver {

	public static String getAction(Context context, String suffix) {
		return context.getPackageName() + suffix;
	}

	public static String buildAction(Context context, String suffix) {
		return getAction(context, suffix);
	}

	public static String resolve(Context context, String suffix) {
		return getAction(context, suffix);
	}

	public static String resolveAction(Context context, String suffix) {
		return getAction(context, suffix);
	}
}
