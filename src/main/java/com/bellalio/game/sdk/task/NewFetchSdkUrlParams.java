package com.bellalio.game.sdk.task;

import android.content.Context;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.util.Utils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 新版接口的请求参数: the caller's fields plus appId, channelCode, deviceId, sdkVersion,
 * sdkVersionCode and platform, signed with SdkUrl.getSign unless the caller signed them already.
 */
public class NewFetchSdkUrlParams {

	private Context context;

	public NewFetchSdkUrlParams(Context context) {
		this.context = context;
	}

	/**
	 * @param postMap the caller's fields, or null
	 */
	public RequestParams fetchParams(Map<String, String> postMap) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		if (null != postMap) {
			paramsMap.putAll(postMap);
		}
		// The new API uses the names appId and channelCode where the old one uses appid and
		// channel. The two builders are not interchangeable.
		paramsMap.put("appId", SdkManager.defaultSDK().getBellalioSdkSetting().getAppid());
		paramsMap.put("channelCode", SdkManager.getChannel());
		paramsMap.put("deviceId", Utils.getInstance().getDeviceId(context));
		paramsMap.put("sdkVersion", SdkManager.SDK_VERSION_NAME);
		// The version code goes out as text, for example 12 becomes "12", because every field is a
		// string.
		paramsMap.put("sdkVersionCode", String.valueOf(SdkManager.SDK_VERSION_CODE));
		paramsMap.put("platform", SdkManager.defaultSDK().getPlatformName());
		// The signing and the null-to-empty rule are shared with the old builder.
		return FetchSdkUrlParams.signed(paramsMap);
	}
}
