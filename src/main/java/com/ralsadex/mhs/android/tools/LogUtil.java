/*
 * Forwards debug and error logging to Logger, so these calls share its tag fallback and message
 * handling.
 */
package com.ralsadex.mhs.android.tools;

/**
 * Short log forms; see {@link Logger}.
 */
public class LogUtil {

	private LogUtil() {
	}

	public static void d(String tag, Object msg) {
		Logger.d(tag, msg);
	}

	public static void e(String tag, Object msg) {
		Logger.error(tag, msg);
	}

	public static void e(String tag, Object msg, Throwable tr) {
		Logger.error(tag, msg, tr);
	}
}
