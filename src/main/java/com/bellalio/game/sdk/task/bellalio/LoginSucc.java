/*
 * Finishes an old-style login from the raw answer map. It reads the user id and account, stores
 * the user, and saves a history entry when a password is present. It then closes the dialog and
 * reports code 210 with the JSON built by LoginComplete.loginMsg from the id, account and sign.
 * The instance is a lazily made singleton with no state of its own.
 */
package com.bellalio.game.sdk.task.bellalio;

import android.app.Activity;
import android.util.Log;

import com.cd.ll.game.common.code.impl.MD5Encode;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.data.LoginHistoryService;
import com.bellalio.game.sdk.data.bean.LoginHistory;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.SdkDialog;

import java.util.Map;

/**
 * 旧版登录成功处理：保存登录信息，关闭登录框，回调游戏方(210)
 */
public class LoginSucc {

	private static LoginSucc mInstance;

	private LoginSucc() {
	}

	public static synchronized LoginSucc getInstance() {
		if (mInstance == null) {
			mInstance = new LoginSucc();
		}
		return mInstance;
	}

	/**
	 * 登录成功
	 *
	 * @param msg     提示给玩家的信息
	 * @param dataMap 旧版接口返回的数据(userid, account, sign)，password 为明文(可能没有)
	 */
	public void succ(Activity activity, SdkDialog dialog, String msg, Map<String, Object> dataMap) {
		// userid and account must be in the map, as must sign below; a missing one throws
		// NullPointerException from toString.
		String userId = dataMap.get("userid").toString();
		String account = dataMap.get("account").toString();

		// Some old answers (phone code, platform login of a known user) carry no password.
		String encodePwd = null;
		Object password = dataMap.get("password");
		if (null != password) {
			encodePwd = new MD5Encode().authEncode(password.toString(), Utils.getInstance().getDeviceId(activity));
			saveHistory(activity, account, encodePwd);
		}
		// Without a password the user is still saved, with a null encoded password, and no history
		// entry is written.
		UserCookies.getInstance(activity).saveUserInfo(userId, account, encodePwd);

		Utils.getInstance().toast(activity, msg);
		// The dialog is dismissed before the game's login listener is called, so the game gets 210
		// with the dialog already closed.
		dialog.dismiss();
		SdkManager.defaultSDK().getOnLoginListener().callBack(210,
				LoginComplete.loginMsg(userId, account, dataMap.get("sign").toString()));
	}

	/**
	 * 保存账号到本地登录历史，密码以设备id为密钥编码
	 */
	public void saveAccountLocal(Activity activity, String account, String password) {
		// Encodes the plain password the same way succ does, so entries from both paths hold the
		// same form.
		saveHistory(activity, account, new MD5Encode().authEncode(password, Utils.getInstance().getDeviceId(activity)));
	}

	/**
	 * Entries written here carry no user id, only the account, the encoded password and the app
	 * label.
	 */
	private void saveHistory(Activity activity, String account, String encodePwd) {
		// The old answers carry no game name: the history keeps the game's app name.
		String gameName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
		try {
			new LoginHistoryService(activity).saveOrUpdate(new LoginHistory(null, account, encodePwd, null, gameName, null));
		} catch (Exception e) {
			// A failed save is only logged, so the login still completes.
			Log.e(SdkManager.BellaLioTag, "保存登录历史失败", e);
		}
	}
}
