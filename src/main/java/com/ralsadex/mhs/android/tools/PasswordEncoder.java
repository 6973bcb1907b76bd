/*
 * Produces the digest text for a password, returns null for a null password, and rethrows a
 * missing algorithm or charset as an unchecked exception.
 */
package com.ralsadex.mhs.android.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The form a password is sent in: its MD5 digest as 32 lower-case hex digits.
 */
public class PasswordEncoder {

	private PasswordEncoder() {
	}

	public static String encode(String password) {
		if (password == null) {
			return null;
		}
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : d) {
				// Masking after the shift removes sign extension. Byte 0xAB (-85) gives the
				// nibbles 10 and 11, so it is written as "ab".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
