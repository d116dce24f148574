package com.cd.ll.game.common.code.impl;

import android.util.Base64;

/**
 * authcode 解码, the reverse of MD5Encode.authEncode.
 */
public class MD5Decode {

	/**
	 * @param cipher MD5Encode.authEncode 的结果
	 * @param key 编码时的密钥, null 为默认密钥
	 * @return 明文; "" when the cipher is not one of MD5Encode's or the key is wrong
	 */
	public String authcodeDecode(String cipher, String key) {
		// Text shorter than the salt cannot have come from MD5Encode.
		if (null == cipher || cipher.length() < MD5Encode.SALT_LENGTH) {
			return "";
		}
		String keyHash = MD5Encode.keyHash(key);
		byte[] data;
		try {
			data = Base64.decode(cipher.substring(MD5Encode.SALT_LENGTH), Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return "";
		}
		String plain = new String(MD5Encode.crypt(data, keyHash, cipher.substring(0, MD5Encode.SALT_LENGTH)), MD5Encode.UTF_8);
		if (plain.length() < MD5Encode.SALT_LENGTH) {
			return "";
		}
		String text = plain.substring(MD5Encode.SALT_LENGTH);
		// Compares the 8-character check. A wrong key gives different bytes that almost never
		// match it, so "" is returned instead of garbage.
		if (!MD5Encode.check(text, keyHash).equals(plain.substring(0, MD5Encode.SALT_LENGTH))) {
			return "";
		}
		return text;
	}
}
