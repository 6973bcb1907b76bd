package com.ralsadex.mhs.phone.healthcenter.util;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the member's personal fields (name, id number, phone, address) before they are stored
 * in hlth_ctr.db. The key is derived from the app's package name. Null stays null; text that
 * cannot be decrypted (a row stored in plain text) is returned as it is.
 */
public final class FieldCrypto {

    private FieldCrypto() {
    }

    private static SecretKeySpec key(Context context) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                ("hlth_ctr:" + context.getPackageName()).getBytes("UTF-8"));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    public static String encrypt(Context context, String plain) {
        if (plain == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(context));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(Context context, String stored) {
        if (stored == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(context));
            return new String(cipher.doFinal(Base64.decode(stored, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return stored;
        }
    }
}
