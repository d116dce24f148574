/*
 * Posts form params to the old user server through one shared AsyncHttpClient. SdkUrl.OLD_USER_URL
 * is read on each call.
 */
package com.cd.ll.game.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 旧版用户服务器的请求客户端: posts form params to SdkUrl.OLD_USER_URL + path.
 */
public class TwitterRestUserClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(SdkUrl.OLD_USER_URL + path, params, responseHandler);
	}
}
