/*
 * Maps each level (verbose, debug, info, error) to the matching android.util.Log call; each call
 * passes its tag through tagOf and its message through text, and the short names d, debug and e
 * only forward to the longer forms.
 */
package com.ralsadex.mhs.android.tools;

import android.util.Log;

/**
 * The app's log front: every level goes to android.util.Log under the caller's tag.
 * Messages may be any object; null prints as "null".
 */
public class Logger {

	/** Default tag for the one-argument forms. */
	public static final String TAG = "mhs";

	private Logger() {
	}

	private static String text(Object msg) {
		return String.valueOf(msg);
	}

	/**
	 * A null or empty tag falls back to TAG, so info("", x) is written under "mhs".
	 */
	private static String tagOf(String tag) {
		return tag == null || tag.length() == 0 ? TAG : tag;
	}

	public static void d(String tag, Object msg) {
		Log.d(tagOf(tag), text(msg));
	}

	public static void d(String tag, Object msg, Throwable tr) {
		Log.d(tagOf(tag), text(msg), tr);
	}

	public static void debug(String tag, Object msg) {
		d(tag, msg);
	}

	public static void debug(String tag, Object msg, Throwable tr) {
		d(tag, msg, tr);
	}

	/**
	 * Verbose level under the default tag.
	 */
	public static void log(Object msg) {
		Log.v(TAG, text(msg));
	}

	public static void log(String tag, Object msg) {
		Log.v(tagOf(tag), text(msg));
	}

	public static void log(String tag, Object msg, Throwable tr) {
		Log.v(tagOf(tag), text(msg), tr);
	}

	public static void info(String tag, Object msg) {
		Log.i(tagOf(tag), text(msg));
	}

	public static void info(String tag, Object msg, Throwable tr) {
		Log.i(tagOf(tag), text(msg), tr);
	}

	public static void error(String tag, Object msg) {
		Log.e(tagOf(tag), text(msg));
	}

	public static void error(String tag, Object msg, Throwable tr) {
		Log.e(tagOf(tag), text(msg), tr);
	}

	/**
	 * Same output as error; both names log identically.
	 */
	public static void e(String tag, Object msg) {
		error(tag, msg);
	}

	public static void e(String tag, Object msg, Throwable tr) {
		error(tag, msg, tr);
	}
}
