package com.bellalio.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The form checks: each wrong entry is refused with a toast that says what is wrong.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private final Utils utils = Utils.getInstance();

	private void assertRefused(boolean result, String toast) {
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(result);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userMustBeGivenWithoutSpaces() {
		assertRefused(utils.formatUser(context, ""), "请输入用户名");
		assertRefused(utils.formatUser(context, "a b"), "用户名不能有空格");
		assertTrue(utils.formatUser(context, "player1"));
	}

	@Test
	public void passwordIsSixToTwentyWithoutSpaces() {
		assertRefused(utils.formatPass(context, null), "请输入密码");
		assertRefused(utils.formatPass(context, "abc 123"), "密码不能有空格");
		assertRefused(utils.formatPass(context, "abc12"), "密码要求6-20位之间");
		assertRefused(utils.formatPass(context, "abcdefghij12345678901"), "密码要求6-20位之间");
		assertTrue(utils.formatPass(context, "abc123"));
	}

	@Test
	public void secondPasswordMustMatch() {
		assertRefused(utils.formatPassAgain(context, "abc123", ""), "请再次输入密码");
		assertRefused(utils.formatPassAgain(context, "abc123", "abc124"), "两次输入的密码不一致");
		assertTrue(utils.formatPassAgain(context, "abc123", "abc123"));
	}

	@Test
	public void phoneIsElevenDigitsStartingWithOne() {
		assertRefused(utils.formatPhone(context, ""), "请输入手机号码");
		assertRefused(utils.formatPhone(context, "23800138000"), "手机号码格式不正确");
		assertRefused(utils.formatPhone(context, "1380013800"), "手机号码格式不正确");
		assertTrue(utils.formatPhone(context, "13800138000"));
	}

	@Test
	public void phoneCodeIsDigits() {
		assertRefused(utils.formatPhoneCode(context, ""), "请输入验证码");
		assertRefused(utils.formatPhoneCode(context, "12a4"), "验证码格式不正确");
		assertTrue(utils.formatPhoneCode(context, "1234"));
	}

	@Test
	public void phonePasswordMustBeSetAndFollowThePasswordRules() {
		assertRefused(utils.formatPhonePassword(context, ""), "请设置登录密码");
		assertRefused(utils.formatPhonePassword(context, "12345"), "密码要求6-20位之间");
	}

	@Test
	public void loginUseridIsNullUntilAUserIsStoredAndAfterLogout() {
		assertNull(utils.getLoginUserid(context));
		UserCookies.getInstance(context).saveUserInfo("42", "player1", "encoded");
		assertEquals("42", utils.getLoginUserid(context));
		UserCookies.getInstance(context).clearUserInfo();
		assertNull(utils.getLoginUserid(context));
	}

	@Test
	public void deviceIdStaysTheSameWhenTheDeviceHasNone() {
		String deviceId = utils.getDeviceId(context);
		assertFalse(deviceId.isEmpty());
		assertEquals(deviceId, utils.getDeviceId(context));
	}
}
