/*
 * Checks that MD5Decode.authcodeDecode restores what MD5Encode.authEncode encoded with the same
 * key, and gives an empty string for another key, for a null key and for the malformed inputs
 * "abc" and "12345678%%%".
 */
package com.cd.ll.game.common.code.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthcodeTest {

	@Test
	public void roundTripsWithAKeyAndFailsWithAnother() {
		String cipher = new MD5Encode().authEncode("secret-pwd", "device-1");
		assertEquals("secret-pwd", new MD5Decode().authcodeDecode(cipher, "device-1"));
		assertEquals("", new MD5Decode().authcodeDecode(cipher, "device-2"));
		assertEquals("", new MD5Decode().authcodeDecode(cipher, null));
	}

	@Test
	public void malformedCipherDecodesToEmpty() {
		assertEquals("", new MD5Decode().authcodeDecode("abc", null));
		assertEquals("", new MD5Decode().authcodeDecode("12345678%%%", null));
	}
}
