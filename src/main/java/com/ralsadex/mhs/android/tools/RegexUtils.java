package com.ralsadex.mhs.android.tools;

import java.util.regex.Pattern;

/**
 * The app's input rules as regular expressions.
 */
public class RegexUtils {

	/** A password: 6 to 20 visible ASCII characters with at least one letter and one digit. */
	public static final String PASSWORD = "^(?=.*[A-Za-z])(?=.*[0-9])[\\x21-\\x7e]{6,20}$";

	private RegexUtils() {
	}

	/** True when the whole text matches the pattern; false for null text. */
	public static boolean matches(String regex, CharSequence text) {
		return text != null && Pattern.matches(regex, text);
	}
}
