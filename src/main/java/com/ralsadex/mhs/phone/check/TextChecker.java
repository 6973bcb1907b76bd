package com.ralsadex.mhs.phone.check;

/**
 * Checks a typed drug approval number (such as "国药准字H12345678") before it is searched.
 */
public class TextChecker {
	public static final int VALID = 0;
	public static final int EMPTY = 1;

	public static int check(String text) {
		return text == null || text.trim().length() == 0 ? EMPTY : VALID;
	}
}
