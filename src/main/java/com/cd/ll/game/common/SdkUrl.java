package com.cd.ll.game.common;

import com.bellalio.game.sdk.SdkManager;
import com.cd.ll.game.common.util.Md5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 服务器地址与签名
 * The base URLs are settings: they start as placeholder hosts and the game (or a test) points
 * them at its servers before the first request.
 */
public class SdkUrl {

	/** true: 使用测试服务器 */
	public static boolean DEBUG = false;

	/** 用户服务器 */
	public static String USER_URL = "http://user.sdk.invalid";
	/** 支付服务器 */
	public static String PAY_URL = "http://pay.sdk.invalid";
	/** 测试用户服务器 */
	public static String DEBUG_USER_URL = "http://debug-user.sdk.invalid";
	/** 测试支付服务器 */
	public static String DEBUG_PAY_URL = "http://debug-pay.sdk.invalid";
	/** 旧版用户服务器（TwitterRestUserClient） */
	public static String OLD_USER_URL = "http://old-user.sdk.invalid";
	/** 旧版支付服务器（TwitterRestPayClient） */
	public static String OLD_PAY_URL = "http://old-pay.sdk.invalid";

	public static String getNewUserUrl(String path) {
		// DEBUG is read on every call, so changing it affects the next url built.
		return (DEBUG ? DEBUG_USER_URL : USER_URL) + path;
	}

	public static String getNewPayUrl(String path) {
		return (DEBUG ? DEBUG_PAY_URL : PAY_URL) + path;
	}

	/**
	 * 参数签名: every entry but "sign", sorted by key, as k=v joined with &amp; (a null value is
	 * empty), then &amp;key= and the private key of the settings, then the lowercase MD5.
	 */
	public static String getSign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// TreeMap sorts keys in String order, which is case-sensitive with uppercase first: {b=2,
		// a=1} signs "a=1&b=2&key=K".
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			// A sign entry already in the map is left out, so a map can be signed again after sign
			// is added.
			if ("sign".equals(entry.getKey())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Values are signed raw, while genParamsStr URL-encodes the same values.
			sb.append(entry.getKey()).append('=').append(null == entry.getValue() ? "" : entry.getValue());
		}
		sb.append("&key=").append(SdkManager.defaultSDK().getBellalioSdkSetting().getPrivateKey());
		return Md5.MD5(sb.toString());
	}

	/**
	 * 生成带签名的url参数: the entries sorted by key as k=v (values URL-encoded in UTF-8) joined
	 * with &amp;, then &amp;sign= and getSign of the same map.
	 */
	public static String genParamsStr(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
				// Each pair ends with &, so sign= follows directly. An empty map gives only
				// sign=....
				sb.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(null == entry.getValue() ? "" : entry.getValue(), "UTF-8"))
						.append('&');
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this line is not reached.
			throw new IllegalStateException(e);
		}
		// getSign is given the original map and sorts it itself.
		return sb.append("sign=").append(getSign(params)).toString();
	}
}
