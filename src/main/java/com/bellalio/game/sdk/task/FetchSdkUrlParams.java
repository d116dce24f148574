package com.bellalio.game.sdk.task;

import android.content.Context;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.util.Utils;
import com.cd.ll.game.common.SdkUrl;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧版接口的请求参数: the caller's fields plus appid, channel, deviceId and sdkVersion, signed
 * with SdkUrl.getSign unless the caller signed them already.
 */
public class FetchSdkUrlParams {

	private Context context;

	public FetchSdkUrlParams(Context context) {
		this.context = context;
	}

	/**
	 * The caller's map is copied and never changed. A null map means there are no caller fields.
	 */
	public RequestParams fetchParams(Map<String, String> postMap) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		if (null != postMap) {
			paramsMap.putAll(postMap);
		}
		// These four are put after the caller's fields, so they replace any caller values under
		// the same names.
		paramsMap.put("appid", SdkManager.defaultSDK().getBellalioSdkSetting().getAppid());
		paramsMap.put("channel", SdkManager.getChannel());
		paramsMap.put("deviceId", Utils.getInstance().getDeviceId(context));
		paramsMap.put("sdkVersion", SdkManager.SDK_VERSION_NAME);
		return signed(paramsMap);
	}

	/**
	 * Signs the fields with SdkUrl.getSign unless the caller signed them already; a null value goes
	 * out empty, as the sign counts it.
	 */
	static RequestParams signed(Map<String, String> paramsMap) {
		// The sign is worked out before the loop below, over the map with its null values still in
		// place and the added fields included.
		if (!paramsMap.containsKey("sign")) {
			paramsMap.put("sign", SdkUrl.getSign(paramsMap));
		}
		RequestParams params = new RequestParams();
		for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
			params.put(entry.getKey(), null == entry.getValue() ? "" : entry.getValue());
		}
		return params;
	}
}
