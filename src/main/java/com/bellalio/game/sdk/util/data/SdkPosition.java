/*
 * Integer screen-position codes for login, in-game payment and common webview, plus KEY_POSITION
 * as the string key for that code.
 */
package com.bellalio.game.sdk.util.data;

public class SdkPosition {

	public static final String KEY_POSITION = "KEY_POSITION";

	/**
	 * 登录界面
	 */
	public static final int POSITION_LOGIN = 1;
	
	/**
	 * 游戏中
	 */
	public static final int POSITION_PAY_GAME_MAIN = 2;
	
	/**
	 * 通用webview界面
	 */
	public static final int POSITION_COMMON_WEBVIEW = 4;

}
