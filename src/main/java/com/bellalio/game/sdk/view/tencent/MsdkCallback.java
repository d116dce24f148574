/*
 * Receives MSDK platform notifications and turns login results into action on the
 * TencentLoginMainView it was built with. Login flag 0 calls letTencenLoginSucc, the listed flags
 * are ignored, and any other flag logs out of WGPlatform. The constructor stores the activity in a
 * static field. The crash hook returns a timestamped string, and relation, wakeup and share
 * notifications cause no outward effect.
 */
package com.bellalio.game.sdk.view.tencent;

import android.app.Activity;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MsdkCallback implements WGPlatformObserver {
	
	public final static String LOCAL_ACTION = TencentData.LOCAL_ACTION;
	public static Activity mainActivity;
	private TencentLoginMainView tencentLoginMainView;

	public MsdkCallback(Activity activity, TencentLoginMainView tencentLoginMainView) {
		MsdkCallback.mainActivity = activity;
		this.tencentLoginMainView = tencentLoginMainView;
	}
	
	@Override
	public void OnLoginNotify(LoginRet loginRet) {
		// These flags fall through to a break and do nothing; 0 proceeds to the login, and
		// unlisted values log out.
		switch (loginRet.flag) {
		case -2:
		case 1001:
		case 1004:
		case 2000:
		case 2001:
		case 2002:
		case 2003:
		case 2004:
			break;

		case 0:

			tencentLoginMainView.letTencenLoginSucc();

			break;
		default:
			WGPlatform.WGLogout();
			break;
		}
	}

	
	@Override
	public void OnRelationNotify(RelationRet ret) {
		ret.toString();

	}

	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		if (ret.flag != 0 && 3004 != ret.flag && 3002 != ret.flag && ret.flag != 3003) {
			int platid = ret.flag;
		}
	}

	@Override
	public String OnCrashExtMessageNotify() {
		Logger.d(String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
		Date nowTime = new Date();
		// The pattern gives a timestamp such as 2000-01-31 13:05:09, formatted in the device's
		// default locale.
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return "new Upload extra crashing message for bugly on " + time.format(nowTime);
	}

	/**
	 * 分享回调处理
	 */

	@Override
	public void OnShareNotify(ShareRet ret) {
		String msg = "";
		switch (ret.flag) {
		case 0:

			msg = "Share success\n" + ret.toString();

			break;
		default:
			Logger.d(ret.desc);
			msg = "Share faild: \n" + ret.toString();

			break;
		}
	}
}
