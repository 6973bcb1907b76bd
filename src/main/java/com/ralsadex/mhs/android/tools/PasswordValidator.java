/*
 * Gives the RegexUtils password pattern and matcher the names PATTERN and check, and adds no rule
 * of its own.
 */
package com.ralsadex.mhs.android.tools;

/**
 * The password rule; see {@link RegexUtils#PASSWORD}.
 */
public class PasswordValidator {

	public static final String PATTERN = RegexUtils.PASSWORD;

	private PasswordValidator() {
	}

	public static boolean check(String regex, CharSequence text) {
		return RegexUtils.matches(regex, text);
	}
}
