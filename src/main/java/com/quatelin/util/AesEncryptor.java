/*
 * Encrypts text with AES in CBC mode, using a key and IV that are fixed in fields, and renders the
 * resulting bytes as lowercase hex. The constructor builds the key, IV and cipher once. encrypt
 * pads the text with spaces to whole 16-byte blocks and then reinitialises the shared Cipher, so
 * every call on one instance uses the same Cipher object.
 */
package com.quatelin.util;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryptor
 */
public final class AesEncryptor {

	private Cipher cipher;
	private String iv = "IV_PLACEHOLDER16"; // 16 byte
	private String key = "KEY_PLACEHOLDER1"; // 16 byte
	private IvParameterSpec ivSpec;
	private SecretKeySpec keySpec;

	/**
	 * If getInstance throws, the exception is only printed and cipher stays null, so the failure
	 * shows up later inside encrypt as a wrapped Exception.
	 */
	public AesEncryptor() {
		ivSpec = new IvParameterSpec(iv.getBytes());
		keySpec = new SecretKeySpec(key.getBytes(), "AES");

		try {
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}

	public final byte[] encrypt(String text) throws Exception {
		if (text == null || text.length() == 0) {
			throw new Exception("Empty string");
		}
		
		byte[] encrypted = null;
		try {
			// Reinitialising before each doFinal starts every call from ivSpec with a fresh CBC
			// chain.
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			encrypted = cipher.doFinal(padWithSpaces(text).getBytes());
		} catch (Exception e) {
			throw new Exception("[encrypt] " + e.getMessage());
		}

		return encrypted;
	}

	private static String padWithSpaces(String string) {
		// NoPadding rejects input that is not a whole number of blocks, so padding is counted in
		// bytes. A 5-byte string gets 11 spaces, and a 16-byte string gets a full 16.
		int length = 16 - string.getBytes().length % 16;
		for (int i = 0; i < length; i++) {
			string += ' ';
		}
		return string;
	}
	
	public static String toHex(byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		String hex = "";
		for (int i = 0, length = bytes.length; i < length; i++) {
			// Values below 16 get a leading zero so each byte always yields two digits, e.g. 0x0A
			// becomes 0a.
			if ((bytes[i] & 0xFF) < 16) {
				hex += "0" + Integer.toHexString(bytes[i] & 0xFF);
			} else {
				hex += Integer.toHexString(bytes[i] & 0xFF);
			}
		}
		return hex;
	}
}
