/*
 * sign assembles the text to sign and the four headers, and hmac computes the lowercase hex digest
 * that goes into X-Signature.
 */
package com.ralsadex.mhs.android.b;

import com.ralsadex.mhs.android.tools.AppInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Headers that sign a token request for the OAuth client: client id, time, nonce and an
 * HMAC-SHA256 (keyed with the client secret) over "clientId\ntimestamp\nnonce[\ntoken]".
 */
public class RequestSigner {

	public static Map<String, String> sign(String token, String clientId) {
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		// A random UUID without its dashes, 32 hex characters, so two requests in the same second
		// still differ.
		String nonce = UUID.randomUUID().toString().replace("-", "");
		// A null token is left out entirely, while an empty token still adds a trailing newline.
		String text = clientId + "\n" + timestamp + "\n" + nonce + (token == null ? "" : "\n" + token);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("X-Client-Id", clientId);
		headers.put("X-Timestamp", timestamp);
		headers.put("X-Nonce", nonce);
		headers.put("X-Signature", hmac(AppInfo.CLIENT_SECRET, text));
		return headers;
	}

	static String hmac(String key, String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
				// Each byte becomes two lowercase hex digits, so the 32-byte digest gives 64
				// characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
