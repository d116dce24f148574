package com.cd.ll.game.common.code.impl;

import android.util.Base64;

import com.cd.ll.game.common.util.Md5;

import java.nio.charset.Charset;
import java.security.SecureRandom;

/**
 * 可逆的带密钥编码（authcode）. The result is a random 8-character salt followed by Base64 of
 * (check + text) XORed with a keystream made of MD5 digests of the key, the salt and a counter;
 * the check is 8 hex characters of MD5(text + MD5(key)), so MD5Decode can tell a wrong key.
 * MD5Decode.authcodeDecode reverses it with the same key.
 */
public class MD5Encode {

	/** key null 时使用的默认密钥 */
	static final String DEFAULT_KEY = "ll_game_sdk_authcode";

	static final int SALT_LENGTH = 8;

	static final Charset UTF_8 = Charset.forName("UTF-8");

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * @param text 明文
	 * @param key 密钥, null 为默认密钥
	 * @return 密文
	 */
	public String authEncode(String text, String key) {
		String keyHash = keyHash(key);
		// The first 8 hex characters of the MD5 of a random long. Each call gets a new salt, so
		// the same text encodes differently every time.
		String salt = Md5.MD5(String.valueOf(RANDOM.nextLong())).substring(0, SALT_LENGTH);
		// The check goes first and is 8 ASCII characters long, so after decoding the first 8 chars
		// split off cleanly.
		byte[] data = (check(text, keyHash) + text).getBytes(UTF_8);
		return salt + Base64.encodeToString(crypt(data, keyHash, salt), Base64.NO_WRAP);
	}

	static String keyHash(String key) {
		return Md5.MD5(null == key ? DEFAULT_KEY : key);
	}

	static String check(String text, String keyHash) {
		return Md5.MD5(text + keyHash).substring(0, SALT_LENGTH);
	}

	/**
	 * XORs the data with the keystream of keyHash and salt; the same call undoes it.
	 */
	static byte[] crypt(byte[] data, String keyHash, String salt) {
		byte[] out = new byte[data.length];
		byte[] block = null;
		for (int i = 0; i < data.length; i++) {
			if (i % 16 == 0) {
				// A new 16-byte MD5 block every 16 bytes: bytes 0-15 use counter 0, bytes 16-31
				// counter 1, and so on.
				block = Md5.digest(keyHash + salt + (i / 16));
			}
			// XOR with the same block twice gives back the byte, which is why crypt also decodes.
			out[i] = (byte) (data[i] ^ block[i % 16]);
		}
		return out;
	}
}
