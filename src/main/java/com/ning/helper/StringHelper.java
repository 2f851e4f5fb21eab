package com.ning.helper;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored answers and explanations with AES under a key made from a string; the
 * result is Base64 text that SQLite stores.
 */
public class StringHelper {

	public static String encrypt(String key, String text) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decrypt(String key, String text) throws Exception {
		byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
		return new String(data, "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
		return cipher;
	}
}
