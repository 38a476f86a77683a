/*
 * Encrypts strings with AES under a key derived from a seed string, and converts between bytes and
 * upper-case hex text. The public encrypt turns the seed's bytes into a 16-byte MD5 digest key,
 * encrypts the cleartext's bytes and returns the ciphertext as hex. decrypt reverses each step, so
 * both sides need the same seed and the same platform default charset, which getBytes and new
 * String use.
 */
package com.obvora.drcheckers.tool;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCodec {
	private static final String HEX = "0123456789ABCDEF";

	/**
	 * Masks each nibble with 0x0f because >> on a negative byte sign-extends; for b = -1 (0xFF)
	 * both lookups give index 15, appending "FF".
	 */
	private static void appendHex(StringBuffer sb, byte b) {
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	public static String decrypt(String seed, String encrypted)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] keyb = seed.getBytes();
		byte[] raw = getRawKey(keyb);
		byte[] enc = toByte(encrypted);
		byte[] result = decrypt(raw, enc);

		return new String(result);
	}

	public static String encrypt(String seed, String cleartext)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] keyb = seed.getBytes();
		byte[] raw = getRawKey(keyb);
		byte[] clear = cleartext.getBytes();
		byte[] encrypted = encrypt(raw, clear);

		return toHex(encrypted);
	}

	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}

	/**
	 * An MD5 digest is always 16 bytes, so the result is an AES-128 key whatever the seed length.
	 */
	private static byte[] getRawKey(byte[] seed) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] key = md.digest(seed);
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		return skeySpec.getEncoded();
	}

	/**
	 * Reads two characters per byte and drops a trailing odd character; "FF" parses to 255 and
	 * byteValue wraps it to -1, while non-hex pairs throw NumberFormatException.
	 */
	public static byte[] toByte(String hex) {
		int len = hex.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16)
					.byteValue();
		return result;
	}

	public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}

	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	private static byte[] encrypt(byte[] raw, byte[] clear)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// The transformation names only the algorithm, so mode and padding are the provider's
		// defaults, and encrypt and decrypt agree only under the same provider.
		Cipher cipher = Cipher.getInstance("AES"); // transformation of the
													// algorithm
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES"); // transformation of the
													// algorithm
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}
}
