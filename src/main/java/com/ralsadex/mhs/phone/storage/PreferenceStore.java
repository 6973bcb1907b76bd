/*
 * Thin wrapper over one SharedPreferences file, with no cache of its own: every read asks the
 * preferences object directly. Each getInstance call builds a new wrapper around the named file.
 * Each put or remove opens its own editor and calls apply, which updates memory at once and writes
 * to disk in the background without reporting failure.
 */
package com.ralsadex.mhs.phone.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to a named SharedPreferences file; each put is written at once.
 */
public class PreferenceStore {

	private final SharedPreferences prefs;

	private PreferenceStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static PreferenceStore getInstance(Context context, String name) {
		return new PreferenceStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	public SharedPreferences getPreferences() {
		return prefs;
	}

	public boolean contains(String key) {
		return prefs.contains(key);
	}

	public int getInt(String key, int def) {
		// Reading a key stored under another type throws ClassCastException. For example, a value
		// saved with putString and read here fails.
		return prefs.getInt(key, def);
	}

	public long getLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	public float getFloat(String key, float def) {
		return prefs.getFloat(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public void putFloat(String key, float value) {
		prefs.edit().putFloat(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	/**
	 * The overload is chosen by the argument's static type: put(key, 5) stores an int, put(key,
	 * 5L) a long, and getInt on that long key throws.
	 */
	public void put(String key, int value) {
		putInt(key, value);
	}

	public void put(String key, long value) {
		putLong(key, value);
	}

	public void put(String key, boolean value) {
		putBoolean(key, value);
	}

	public void put(String key, String value) {
		putString(key, value);
	}

	public void remove(String key) {
		prefs.edit().remove(key).apply();
	}
}
