package com.ralsadex.mhs.phone.hello;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts what the app keeps on the device (stored passwords, tokens, EMR files) with AES-CBC
 * under a key bound to the app and the device (package name + ANDROID_ID). Text comes out as
 * Base64 of IV + cipher text; a file holds IV + cipher text.
 */
public class CipherHelper {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private static CipherHelper instance;

	public static synchronized CipherHelper getInstance() {
		if (instance == null) {
			instance = new CipherHelper();
		}
		return instance;
	}

	private SecretKeySpec key(Context context) throws Exception {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		byte[] digest = MessageDigest.getInstance("SHA-256").digest((context.getPackageName() + ":" + androidId).getBytes("UTF-8"));
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	/** Base64 of IV + cipher text; null for null. */
	public String encrypt(Context context, String plain) {
		if (plain == null) {
			return null;
		}
		try {
			return Base64.encodeToString(encrypt(context, plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("encrypt failed", e);
		}
	}

	/** The text encrypt gave; "" when it can't be read (e.g. another device's key). */
	public String decrypt(Context context, String encrypted) {
		if (encrypted == null) {
			return null;
		}
		try {
			return new String(decrypt(context, Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** The plain bytes of a file that holds IV + cipher text. */
	public byte[] decryptFile(Context context, String path) throws Exception {
		return decrypt(context, read(path));
	}

	/** Rewrites a plain file as IV + cipher text, the form decryptFile reads (an EMR image kept on the phone). */
	public void encryptFile(Context context, String path) throws Exception {
		byte[] all = encrypt(context, read(path));
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(all);
		} finally {
			out.close();
		}
	}

	private static byte[] read(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private byte[] encrypt(Context context, byte[] plain) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(context), new IvParameterSpec(iv));
		byte[] data = cipher.doFinal(plain);
		byte[] all = Arrays.copyOf(iv, IV_LENGTH + data.length);
		System.arraycopy(data, 0, all, IV_LENGTH, data.length);
		return all;
	}

	private byte[] decrypt(Context context, byte[] all) throws Exception {
		if (all.length <= IV_LENGTH) {
			throw new IOException("too short");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key(context), new IvParameterSpec(all, 0, IV_LENGTH));
		return cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
	}
}
