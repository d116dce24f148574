/*
 * Converts dp to pixels and reads the screen's pixel width and height from the context's display
 * metrics.
 */
package com.cd.ll.game.common.util;

import android.content.Context;

/**
 * 屏幕密度与尺寸
 */
public class UtilDPI {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
		// density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * dp 转 px
	 */
	public static int getInt(Context context, int dp) {
		return dip2px(context, dp);
	}

	/**
	 * 屏幕宽度 px
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度 px
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
