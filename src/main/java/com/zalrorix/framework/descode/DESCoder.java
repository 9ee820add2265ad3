/*
 * Encrypts and decrypts strings with DES under a fixed built-in key. encrypt turns UTF-8 text into
 * Base64 cipher text, and decrypt reverses it; each call builds a fresh Cipher and key.
 */
package com.zalrorix.framework.descode;

import org.zalrorix.framework.descode.Base64Coder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES with the app's own key; the cipher text travels as Base64 text.
 */
public class DESCoder {
	/**
	 * Both methods use this same transformation string, so the provider's default mode and padding
	 * match on both sides.
	 */
	private static final String ALGORITHM = "DES";
	private static final byte[] KEY = { 'z', 'a', 'l', 'r', 'o', 'r', 'i', 'x' };

	public static String encrypt(String data) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, key());
		return Base64Coder.encodeToString(cipher.doFinal(data.getBytes("UTF-8")));
	}

	public static String decrypt(String data) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, key());
		// A wrong key or damaged text makes doFinal throw, and the exception goes to the caller.
		return new String(cipher.doFinal(Base64Coder.decode(data.getBytes("UTF-8"))), "UTF-8");
	}

	private static SecretKey key() throws Exception {
		// DESKeySpec takes the first eight bytes of KEY as the key.
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESKeySpec(KEY));
	}
}
