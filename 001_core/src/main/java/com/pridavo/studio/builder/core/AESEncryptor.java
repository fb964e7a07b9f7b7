package com.pridavo.studio.builder.core;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

/**
 * Basic AES Encryption/Decryption
 * 
 */
public class AESEncryptor {
	private static final String Algo = "AES";

	// The cipher transformation used.
	private static final String Transformation = "AES/CBC/PKCS5Padding";

	// local constant AES Key of 16 chars for AES-128.
	private static final String keyStr = "KEY_PLACEHOLDER_";

	// The AES key, created from the above string.
	private static Key aesKey = null;

	// the Cipher used.
	private static Cipher cipher = null;

	// Basic init for the key and the Cipher, done once on first use.
	private static synchronized void init() throws Exception {
		if ( (keyStr == null) || (keyStr.length() != 16)) {
			throw new Exception("Bad AES key configured.");
		}
		if (aesKey == null) {			
			aesKey = new SecretKeySpec(keyStr.getBytes(), Algo);
			cipher = Cipher.getInstance(Transformation);
		}
		return;
	}

	// Encrypts the text and returns it as a hex string
	public static synchronized String encrypt(String text) throws Exception {
		init();
		IvParameterSpec ivs = new IvParameterSpec(aesKey.getEncoded());
		cipher.init(Cipher.ENCRYPT_MODE, aesKey, ivs);
		return (toHexString(cipher.doFinal(text.getBytes()))); 
	}

	// Decrypts a hex string produced by encrypt
	public static synchronized String decrypt(String text) throws Exception {
		init();
		IvParameterSpec ivs = new IvParameterSpec(aesKey.getEncoded());
		cipher.init(Cipher.DECRYPT_MODE, aesKey, ivs);
		return (new String(cipher.doFinal(toByteArray(text))));
	}
	
	// Convert binary data to string (for encrypted password)
	private static String toHexString(byte[] array) {
		return DatatypeConverter.printHexBinary(array);
	}


	// Convert encrypted string to binary (for decryption)
	private static byte[] toByteArray(String s) {
		return DatatypeConverter.parseHexBinary(s);
	}
	


}
