/*
 * Sends the logged-in player's role to the server's role update address and reports the result
 * through the listener. The stored user id is read first, and when it is missing the call ends at
 * once with 231. Otherwise the six fields go through NewFetchSdkUrlParams to gain the common
 * fields and sign. The answer is handled on the main thread. One instance is shared and holds the
 * activity from the latest getInstance call.
 */
package com.bellalio.game.sdk.task.bellalio;

import android.app.Activity;

import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.TwitterRestClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.bellalio.game.sdk.task.NewFetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.bellalio.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报游戏角色信息
 * 回调码: 230 上报成功, 231 上报失败(未登录、网络错误或服务器拒绝)
 */
public class UpdateGameRoleTask {

	private static UpdateGameRoleTask mInstance;

	private Activity mActivity;

	private UpdateGameRoleTask() {
	}

	/**
	 * The one task is kept and bound to the activity of the latest call.
	 */
	public static synchronized UpdateGameRoleTask getInstance(Activity activity) {
		if (mInstance == null) {
			mInstance = new UpdateGameRoleTask();
		}
		// Replaced on every call, so an older reference to the task also works with the newest
		// activity.
		mInstance.mActivity = activity;
		return mInstance;
	}

	/**
	 * 上报当前登录玩家的角色，结果回调给 listener
	 */
	public void updateGameRole(final SDKCallBackListener listener, String serverId, String serverName,
			String roleId, String roleName, String roleLevel) {

		// Only null counts as not logged in; an empty id would still be sent.
		String userId = Utils.getInstance().getLoginUserid(mActivity);
		if (userId == null) {
			listener.callBack(231, "玩家未登录");
			return;
		}

		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("userId", userId);
		postMap.put("serverId", serverId);
		postMap.put("serverName", serverName);
		postMap.put("roleId", roleId);
		postMap.put("roleName", roleName);
		postMap.put("roleLevel", roleLevel);

		TwitterRestClient.post(SdkUrl.getNewUserUrl("/role/update"),
				new NewFetchSdkUrlParams(mActivity).fetchParams(postMap),
				new SdkAsyncHttpStandardResponseHandler() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, Map<String, String> headers, byte[] body) {
						// Like a status other than 200, a null decode result gives the generic
						// failure message.
						Map<String, Object> dataMap = (Map<String, Object>) new JsonObjectCoder().decode(new String(body), null);
						if (statusCode == 200 && null != dataMap) {
							// The server's msg is passed on in both cases.
							if (Integer.parseInt(dataMap.get("status").toString()) == 1) {
								listener.callBack(230, dataMap.get("msg").toString());
							} else {
								listener.callBack(231, dataMap.get("msg").toString());
							}
						} else {
							listener.callBack(231, "角色信息上报失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Map<String, String> headers, byte[] body, Throwable error) {
						// Network errors and non-2xx answers come here; the body is not read.
						listener.callBack(231, "角色信息上报失败");
					}
				});
	}
}
