package com.bellalio.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 登录用户信息: the logged-in user's id, account and password (encoded with the device id as
 * key), and the "do not show again" choices of the tips dialogs, kept in SharedPreferences.
 */
public class UserCookies {

	private static final String PREFERENCES_NAME = "ll_user_cookies";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_PWD = "pwd";
	private static final String KEY_NOT_SHOW_TIPS_DIALOG = "notShowTipsDialog_";

	/**
	 * One instance for the process. Every getInstance call rebinds its preferences to the caller's
	 * context, so the most recent context is the one used.
	 */
	private static UserCookies userCookies;

	private SharedPreferences preferences;

	/**
	 * Reads and writes the preferences of the given context's application.
	 */
	public static synchronized UserCookies getInstance(Context context) {
		if (null == userCookies) {
			userCookies = new UserCookies();
		}
		userCookies.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return userCookies;
	}

	/**
	 * 保存登录用户
	 * @param pwd the password encoded with MD5Encode and the device id as key
	 */
	public void saveUserInfo(String userId, String account, String pwd) {
		// All three values go in one edit. commit writes synchronously, so they are stored before
		// this returns.
		preferences.edit().putString(KEY_USER_ID, userId).putString(KEY_ACCOUNT, account)
				.putString(KEY_PWD, pwd).commit();
	}

	/**
	 * @return true when a user id is stored
	 */
	public boolean isLogin() {
		// An empty stored id counts as logged out, the same as a missing one.
		return !TextUtils.isEmpty(getUserID());
	}

	public String getUserID() {
		return preferences.getString(KEY_USER_ID, null);
	}

	public String getAccount() {
		return preferences.getString(KEY_ACCOUNT, null);
	}

	/**
	 * @return the stored password, encoded with the device id as key
	 */
	public String getPwd() {
		return preferences.getString(KEY_PWD, null);
	}

	/**
	 * 修改密码
	 * @param pwd the new password encoded with the device id as key
	 */
	public void pwdChange(String pwd) {
		preferences.edit().putString(KEY_PWD, pwd).commit();
	}

	/**
	 * 注销: forgets the logged-in user (the tips choices stay).
	 */
	public void clearUserInfo() {
		preferences.edit().remove(KEY_USER_ID).remove(KEY_ACCOUNT).remove(KEY_PWD).commit();
	}

	public boolean isNotShowTipsDialog(int type) {
		// One key per type: type 3 is stored as notShowTipsDialog_3. A type never set reads as
		// false, so the dialog is shown.
		return preferences.getBoolean(KEY_NOT_SHOW_TIPS_DIALOG + type, false);
	}

	public void setNotShowTipsDialog(int type, boolean notShow) {
		preferences.edit().putBoolean(KEY_NOT_SHOW_TIPS_DIALOG + type, notShow).commit();
	}
}
