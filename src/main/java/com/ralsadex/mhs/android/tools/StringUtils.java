package com.ralsadex.mhs.android.tools;

/**
 * Null-safe string checks. A string of only white space counts as empty.
 */
public class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.toString().trim().length() == 0;
	}

	public static boolean isNotEmpty(CharSequence s) {
		return !isEmpty(s);
	}
}
