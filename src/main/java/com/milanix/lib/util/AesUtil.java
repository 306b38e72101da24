/*
 * Encrypts and decrypts strings for local storage with AES, deriving the key from a passphrase and
 * carrying the ciphertext as Base64 text. Both directions build a new Cipher from the same key
 * derivation, so a value decrypts only with the passphrase it was encrypted with.
 */
package com.milanix.lib.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存数据加密: AES/ECB/PKCS5Padding, key = MD5(key), Base64 (NO_WRAP).
 */
public class AesUtil {

	private static final AesUtil instance = new AesUtil();

	public static AesUtil getInstance() {
		return instance;
	}

	private Cipher cipher(String key, int mode) throws GeneralSecurityException {
		// MD5 yields 16 bytes, so the key is AES-128 whatever the passphrase length.
		byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(k, "AES"));
		return cipher;
	}

	public String encrypt(String key, String plain) {
		try {
			return Base64.encodeToString(cipher(key, Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// The algorithm or key setup is what can fail here, and the failure is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	/** 解密失败（空值、错误密文或错误密钥）返回"" */
	public String decrypt(String key, String cipherText) {
		if (TextUtils.isEmpty(cipherText)) {
			return "";
		}
		try {
			return new String(cipher(key, Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return "";
		}
	}
}
