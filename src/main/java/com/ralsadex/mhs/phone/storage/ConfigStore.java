/*
 * Mirrors one SharedPreferences file in a map, so reads and writes between load and commit never
 * touch the file. Calling load throws away any unsaved put or remove. Because commit clears the
 * file before writing the map back, the file then holds exactly the map's keys. Typed getters
 * convert whatever object is stored.
 */
package com.ralsadex.mhs.phone.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A named store of settings (a SharedPreferences file): load() reads it, get/put work on the
 * values held in memory, commit() writes them back.
 */
public class ConfigStore {

	private final SharedPreferences prefs;
	private final Map<String, Object> values = new HashMap<String, Object>();

	public ConfigStore(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void load() {
		values.clear();
		values.putAll(prefs.getAll());
	}

	public boolean commit() {
		SharedPreferences.Editor editor = prefs.edit();
		// The editor applies clear before its puts, so keys dropped from the map also vanish from
		// the file.
		editor.clear();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Boolean) {
				editor.putBoolean(e.getKey(), (Boolean) v);
			} else if (v instanceof Integer) {
				editor.putInt(e.getKey(), (Integer) v);
			} else if (v instanceof Long) {
				editor.putLong(e.getKey(), (Long) v);
			} else if (v instanceof Float) {
				editor.putFloat(e.getKey(), (Float) v);
			} else if (v instanceof Set) {
				@SuppressWarnings("unchecked")
				Set<String> set = (Set<String>) v;
				editor.putStringSet(e.getKey(), set);
			} else if (v != null) {
				// Any other type is saved as its toString text and comes back from load as a
				// String, which the typed getters then parse. For example, a Double 2.5 becomes
				// "2.5", and get(key, 0f) returns 2.5f.
				editor.putString(e.getKey(), v.toString());
			}
		}
		// This is a synchronous write, and its result tells whether it reached disk.
		return editor.commit();
	}

	/** Stores the value; null removes the key. */
	public void put(String key, Object value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	public void remove(String key) {
		values.remove(key);
	}

	public String getString(String key) {
		Object v = values.get(key);
		return v == null ? null : v.toString();
	}

	public String get(String key, String def) {
		Object v = values.get(key);
		return v == null ? def : v.toString();
	}

	public boolean get(String key, boolean def) {
		Object v = values.get(key);
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		// Text parses as true only for "true" in any case, so a stored Integer 1 reads as false,
		// not as def.
		return v == null ? def : Boolean.parseBoolean(v.toString());
	}

	public int get(String key, int def) {
		Object v = values.get(key);
		// A Number is narrowed with intValue: a Long 5000000000 reads as 705032704. Text like "12"
		// parses to 12, while "2.5" or "abc" fails and gives def.
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		try {
			return v == null ? def : Integer.parseInt(v.toString());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public long get(String key, long def) {
		Object v = values.get(key);
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		try {
			return v == null ? def : Long.parseLong(v.toString());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public float get(String key, float def) {
		Object v = values.get(key);
		if (v instanceof Number) {
			return ((Number) v).floatValue();
		}
		try {
			return v == null ? def : Float.parseFloat(v.toString());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public long getLong(String key, long def) {
		return get(key, def);
	}

	public int getInt(String key, int def) {
		return get(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return get(key, def);
	}
}
