/*
 * Keeps boolean flags in one private SharedPreferences file. Every write goes through setFlag and
 * every read through getFlag, and each other method only forwards to one of these two, so all of
 * them share one key space.
 */
package com.ralsadex.mhs.phone.badge.store;

import android.content.Context;

/**
 * Red-dot flags ("something new here"), kept in the preferences file event_tracker under the
 * keys of PrefKeys.
 */
public class EventTracker {

	private static final String PREFS = "event_tracker";

	public static void setFlag(Context context, String key, boolean value) {
		// apply() queues the disk write in the background, and reads in this process see the new
		// value at once.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	public static boolean getFlag(Context context, String key) {
		// A key that was never written reads as false, so a new install starts with every dot off.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static boolean isFlagSet(Context context, String key) {
		return getFlag(context, key);
	}

	public static boolean hasNew(Context context, String key) {
		return getFlag(context, key);
	}

	public static void setNew(Context context, String key, boolean value) {
		setFlag(context, key, value);
	}

	public static void setRedDot(Context context, String key, boolean value) {
		setFlag(context, key, value);
	}

	public static void track(Context context, String key, boolean value) {
		setFlag(context, key, value);
	}
}
