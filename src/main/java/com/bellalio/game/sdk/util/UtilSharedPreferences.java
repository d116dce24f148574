package com.bellalio.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 设置: the splash picture urls from the init answer and whether the Xiaomi notice was shown.
 */
public class UtilSharedPreferences {

	private static final String PREFERENCES_NAME = "ll_sdk_preferences";
	private static final String KEY_SPLASH_P = "splash_p";
	private static final String KEY_SPLASH_H = "splash_h";
	private static final String KEY_XIAOMI_NOTIFY = "xiaomi_notify";

	/**
	 * Same pattern as UserCookies: the single instance takes the newest context's preferences on
	 * each getInstance call.
	 */
	private static UtilSharedPreferences utilSharedPreferences;

	private SharedPreferences preferences;

	/**
	 * Reads and writes the preferences of the given context's application.
	 */
	public static synchronized UtilSharedPreferences getInstance(Context context) {
		if (null == utilSharedPreferences) {
			utilSharedPreferences = new UtilSharedPreferences();
		}
		utilSharedPreferences.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return utilSharedPreferences;
	}

	/**
	 * @param portrait true 竖屏启动图, false 横屏启动图
	 */
	public String getSplashPicUrl(boolean portrait) {
		// An unset url reads as an empty string, never null.
		return preferences.getString(portrait ? KEY_SPLASH_P : KEY_SPLASH_H, "");
	}

	public void setSplashPicUrl(boolean portrait, String url) {
		preferences.edit().putString(portrait ? KEY_SPLASH_P : KEY_SPLASH_H, url).commit();
	}

	/**
	 * @return true once the Xiaomi notice has been shown
	 */
	public boolean getXiaomiNotify() {
		return preferences.getBoolean(KEY_XIAOMI_NOTIFY, false);
	}

	/**
	 * Records that the Xiaomi notice has been shown.
	 */
	public void savaXiaomiNotify(Context context) {
		// Only ever sets true. Nothing in this class resets it.
		preferences.edit().putBoolean(KEY_XIAOMI_NOTIFY, true).commit();
	}
}
