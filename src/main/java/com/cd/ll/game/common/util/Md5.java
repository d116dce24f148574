package com.cd.ll.game.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class Md5 {

	/**
	 * @return the lowercase hex MD5 of the UTF-8 bytes of the text
	 */
	public static String MD5(String text) {
		byte[] digest = digest(text);
		StringBuilder sb = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			// Each byte becomes two lowercase hex digits, high nibble first. The masks keep a
			// negative byte's sign bits out, so 0xAB gives "ab", not "-55".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/**
	 * @return the 16 MD5 bytes of the UTF-8 bytes of the text
	 */
	public static byte[] digest(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			// MD5 is required on every Java platform, so this should not occur. text must not be
			// null.
			throw new IllegalStateException(e);
		}
	}
}
