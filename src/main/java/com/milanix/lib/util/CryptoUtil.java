/*
 * Encrypts request data with DES under a key derived from a passphrase, returning Base64 without
 * line breaks.
 */
package com.milanix.lib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求数据加密: DES/ECB/PKCS5Padding, key = first 8 bytes of MD5(key), Base64 (NO_WRAP).
 */
public class CryptoUtil {

	public static String encrypt(String plain, String key) {
		try {
			// DES takes an 8-byte key, so only the first 8 of MD5's 16 bytes are kept.
			byte[] k = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), 8);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Setup failures surface as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}
}
