/*
 * String keys for payment fields (money, product name, extra info, server, role ID, role name);
 * each constant's value equals its own name.
 */
package com.bellalio.game.sdk.util.data;

public class PayBundleKey {
	public static final String KEY_MONEY = "KEY_MONEY";
	public static final String KEY_PRDUCTNAME = "KEY_PRDUCTNAME";
	public static final String KEY_EXTINFO = "KEY_EXTINFO";
	public static final String KEY_SERVERID = "KEY_SERVERID";
	public static final String KEY_ROLEID = "KEY_ROLEID";
	public static final String KEY_ROLENAME = "KEY_ROLENAME";

}
