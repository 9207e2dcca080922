/*
 * Encrypts and decrypts remembered account numbers with AES, and Base64-encodes the result without
 * line breaks. The key is the first 16 bytes of a SHA-256 digest of a fixed string, so every
 * instance derives the same key. Both ciphers are built once in the constructor and reused by
 * every call.
 */
package com.symetor.pay.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 记住的账号在本机存储时的加密（AES）；同一账号总是得到同一密文，所以可以按密文查找
 */
public final class AccountCrypto {
	private final Cipher encryptCipher;
	private final Cipher decryptCipher;

	public AccountCrypto() {
		try {
			byte[] key = MessageDigest.getInstance("SHA-256").digest("com.symetor.pay.records".getBytes(StandardCharsets.UTF_8));
			// Taking 16 of the digest's 32 bytes gives an AES-128 key.
			SecretKeySpec spec = new SecretKeySpec(key, 0, 16, "AES");
			encryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, spec);
			decryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			decryptCipher.init(Cipher.DECRYPT_MODE, spec);
		} catch (GeneralSecurityException e) {
			// A missing algorithm becomes an unchecked exception, so the constructor declares
			// none.
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String text) throws BadPaddingException, IllegalBlockSizeException {
		return Base64.encodeToString(encryptCipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	/**
	 * Throws BadPaddingException or IllegalBlockSizeException for input not made by encrypt under
	 * this key; Base64.decode throws IllegalArgumentException on malformed Base64.
	 */
	public String decrypt(String text) throws BadPaddingException, IllegalBlockSizeException {
		return new String(decryptCipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
	}
}
