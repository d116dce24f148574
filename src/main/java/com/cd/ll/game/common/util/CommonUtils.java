/*
 * Keeps one lazily made CommonUtils and uses it to show short toasts.
 */
package com.cd.ll.game.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 通用工具
 */
public class CommonUtils {

	private static CommonUtils commonUtils;

	/**
	 * Synchronized so that concurrent first calls cannot each create an instance.
	 */
	public static synchronized CommonUtils getInstance() {
		if (null == commonUtils) {
			commonUtils = new CommonUtils();
		}
		return commonUtils;
	}

	public void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
