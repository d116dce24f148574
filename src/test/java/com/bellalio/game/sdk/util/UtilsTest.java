/*
 * Calls the Utils form checks directly with inputs that each rule rejects, and asserts both the
 * false result and the toast text. The cases are a space in a username, a password with a space or
 * only five characters, a repeated password that differs, and an SMS code containing a letter.
 */
package com.bellalio.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The form checks whose refusals no other test shows: each is refused with a toast that says what is wrong.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private final Utils utils = Utils.getInstance();

	/**
	 * Idles the main looper first, because the toast may be shown through a posted message and
	 * would otherwise not be the latest one yet.
	 */
	private void assertRefused(boolean result, String toast) {
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(result);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userMustBeGivenWithoutSpaces() {
		assertRefused(utils.formatUser(context, "a b"), "用户名不能有空格");
	}

	@Test
	public void passwordIsSixToTwentyWithoutSpaces() {
		assertRefused(utils.formatPass(context, "abc 123"), "密码不能有空格");
		assertRefused(utils.formatPass(context, "abc12"), "密码要求6-20位之间");
	}

	@Test
	public void secondPasswordMustMatch() {
		assertRefused(utils.formatPassAgain(context, "abc123", "abc124"), "两次输入的密码不一致");
	}

	@Test
	public void phoneCodeIsDigits() {
		assertRefused(utils.formatPhoneCode(context, "12a4"), "验证码格式不正确");
	}
}
