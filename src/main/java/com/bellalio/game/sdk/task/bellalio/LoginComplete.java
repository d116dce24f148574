package com.bellalio.game.sdk.task.bellalio;

import android.app.Activity;
import android.util.Log;

import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.data.LoginHistoryService;
import com.bellalio.game.sdk.data.bean.LoginHistory;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录完成处理：保存登录信息，生成回调给游戏方的登录信息
 */
public class LoginComplete {

	private static LoginComplete mInstance;

	private LoginComplete() {
	}

	/**
	 * The class holds no state, so the one shared instance can serve any activity.
	 */
	public static synchronized LoginComplete getInstance() {
		if (mInstance == null) {
			mInstance = new LoginComplete();
		}
		return mInstance;
	}

	/**
	 * 保存登录信息后回调
	 *
	 * @param isPlatform 是否为平台(渠道)登录；平台账号不记入本地登录历史
	 * @param listener   收到回调给游戏方(210)的登录信息: {"userId":..,"account":..,"sign":..}
	 */
	public void onCompletes(Activity activity, LoginData loginData, boolean isPlatform,
			OnHandleCompleteListener listener) {

		// The password is kept encoded with the device id as key.
		String encodePwd = new MD5Encode().authEncode(loginData.getPassword(),
				Utils.getInstance().getDeviceId(activity));

		// User info is saved for platform logins too. Only the history below is skipped for them.
		UserCookies.getInstance(activity).saveUserInfo(loginData.getUserId(), loginData.getAccount(), encodePwd);

		// Platform logins are made through the channel's own account, never typed in the SDK's
		// account login, so they are left out of its history list.
		if (!isPlatform) {
			LoginHistory loginHistory = new LoginHistory(loginData.getUserId(), loginData.getAccount(),
					encodePwd, null, loginData.getGameName(), null);
			// A failed history save is only logged. The login still completes and the game still
			// gets its message.
			try {
				new LoginHistoryService(activity).saveOrUpdate(loginHistory);
			} catch (Exception e) {
				Log.e(SdkManager.BellaLioTag, "保存登录历史失败", e);
			}
		}

		// The listener runs on the caller's thread, after both saves.
		listener.onHandleComplete(loginMsg(loginData.getUserId(), loginData.getAccount(), loginData.getSign()));
	}

	/**
	 * 回调给游戏方的登录信息(JSON)，游戏方以 sign 向服务器校验
	 */
	static String loginMsg(String userId, String account, String sign) {
		// The keys sit in a HashMap, so their order in the JSON is not fixed and the game has to
		// read them by name.
		Map<String, Object> msgMap = new HashMap<String, Object>();
		msgMap.put("userId", userId);
		msgMap.put("account", account);
		msgMap.put("sign", sign);
		return new JsonObjectCoder().encode(msgMap, null);
	}

	/**
	 * 登录信息保存完成侦听
	 */
	public interface OnHandleCompleteListener {
		void onHandleComplete(String msg);
	}
}
