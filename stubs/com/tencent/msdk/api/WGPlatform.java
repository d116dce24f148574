// Stand-in for Tencent MSDK's com.tencent.msdk.api.WGPlatform (QQ / WeChat login), with only the
// members this project uses. Neither the QQ nor the WeChat app is installed here: there is never a
// login record, and a login is answered with the "app not installed" flag.
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.msdk.consts.EPlatform;

public class WGPlatform {

	/** Flag of a QQ login when the QQ app is not installed. */
	private static final int QQ_NOT_INSTALL = 1004;
	/** Flag of a WeChat login when the WeChat app is not installed. */
	private static final int WX_NOT_INSTALL = 2000;

	private static WGPlatformObserver sObserver;

	/**
	 * Empty here; the real MSDK initializes itself from baseInfo.
	 */
	public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
	}

	public static void WGSetPermission(int permissions) {
	}

	public static void handleCallback(Intent intent) {
	}

	public static void WGSetObserver(WGPlatformObserver observer) {
		sObserver = observer;
	}

	/** Fills ret with the saved login: none here, so its flag stays non-zero. */
	public static void WGGetLoginRecord(LoginRet ret) {
		ret.flag = -1;
		ret.platform = EPlatform.ePlatform_None.val();
	}

	/** Reports to the observer that the platform's app is not installed. */
	public static void WGLogin(EPlatform platform) {
		LoginRet ret = new LoginRet();
		ret.platform = platform.val();
		ret.flag = platform == EPlatform.ePlatform_QQ ? QQ_NOT_INSTALL : WX_NOT_INSTALL;
		if (null != sObserver) {
			sObserver.OnLoginNotify(ret);
		}
	}

	public static void WGLogout() {
	}
}
