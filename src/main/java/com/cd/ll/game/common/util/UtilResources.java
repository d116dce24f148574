/*
 * Looks up resource ids by name and type within the context's own package, so a caller can reach
 * views, layouts, drawables, strings and styles without compile-time R constants. Every
 * one-argument form passes the static context, so it needs initResourcesContext first; before that
 * call or after destroy the context is null and the lookup throws NullPointerException.
 */
package com.cd.ll.game.common.util;

import android.content.Context;

/**
 * 按名称查找资源id. The one-argument forms use the context kept by initResourcesContext.
 */
public class UtilResources {

	private static Context context;

	public static void initResourcesContext(Context context) {
		UtilResources.context = context;
	}

	public static void destroy() {
		context = null;
	}

	public static int getId(String name) {
		return getId(context, name);
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayoutId(String name) {
		return getLayoutId(context, name);
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getDrawableId(String name) {
		return getDrawableId(context, name);
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getStringId(String name) {
		return getStringId(context, name);
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getStyleId(String name) {
		return getStyleId(context, name);
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	/**
	 * Resources.getIdentifier returns 0 when no resource of that name and type exists, so a wrong
	 * name yields 0 rather than an exception.
	 */
	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
