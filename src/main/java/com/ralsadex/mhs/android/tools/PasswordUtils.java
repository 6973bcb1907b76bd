/*
 * Exposes the shared password pattern and matcher under this class's names, with both delegating
 * to RegexUtils unchanged.
 */
package com.ralsadex.mhs.android.tools;

/**
 * The password rule; see {@link RegexUtils#PASSWORD}.
 */
public class PasswordUtils {

	public static final String PASSWORD_PATTERN = RegexUtils.PASSWORD;

	private PasswordUtils() {
	}

	public static boolean matches(String regex, CharSequence text) {
		return RegexUtils.matches(regex, text);
	}
}
