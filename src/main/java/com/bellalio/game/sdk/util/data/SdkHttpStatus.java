/*
 * Integer status constants; all five values are distinct, so any two compare unequal with ==.
 */
package com.bellalio.game.sdk.util.data;

/**
 * 执行状态的常量
 *
 */
public class SdkHttpStatus {
	
	public static final int HTTP_BEGIN = 2130968577;
	public static final int SUCC = 2130771975;
	public static final int FAIL = 2130771976;
	public static final int HTTP_SUCC = 2130771990;
	public static final int HTTP_DOING = 2130968581;

}
