package com.cd.ll.game.common;

import com.bellalio.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 新版接口的请求客户端: posts form params to a full URL (see SdkUrl.getNewUserUrl / getNewPayUrl).
 */
public class TwitterRestClient {

	/**
	 * One client shared by all calls of the new API. Responses arrive through the handler.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params, SdkAsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}
}
