package com.common.util.text.codec;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for com.common.util.text.codec.TextEncoder (not served), kept beside the Hisun IM
 * stand-in, whose messages it encodes: the UTF-8 bytes of a text in Base64 (no line breaks), the
 * form in which ImChatHelper puts a message body on the IM wire.
 */
public class TextEncoder {

	public String encode(String text) throws UnsupportedEncodingException {
		return text == null ? null : Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
	}

	/** The text of an encoded one; IllegalArgumentException when it is no Base64. */
	public String decode(String encoded) throws UnsupportedEncodingException {
		return encoded == null ? null : new String(Base64.decode(encoded, Base64.NO_WRAP), "UTF-8");
	}
}
