/*
 * Stand-in for the utdid SDK's device id helper (com.b.a, not served).
 * The device id is a random 24-character id made on first use and kept in the app's preferences.
 */
package com.b.a.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UtdidHelper {

	private static final String PREFS = "utdid";
	private static final String KEY = "utdid";

	private UtdidHelper() {
	}

	public static synchronized String getUtdid(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY, null);
		if (id == null) {
			byte[] raw = new byte[18];
			new SecureRandom().nextBytes(raw);
			id = Base64.encodeToString(raw, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
			prefs.edit().putString(KEY, id).commit();
		}
		return id;
	}
}
