package com.bellalio.game.sdk.task;

import android.os.Looper;

import com.cd.ll.game.common.BaseHttpResponseHandler;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求回调: an android-async-http handler whose callbacks run on the main thread and whose
 * onSuccess / onFailure hand the response headers on as a map (name to value).
 */
public abstract class SdkAsyncHttpResponseHandler extends AsyncHttpResponseHandler implements BaseHttpResponseHandler {

	public SdkAsyncHttpResponseHandler() {
		// The handler is bound to the main looper so that callbacks can touch views and dialogs,
		// whatever thread made it.
		super(Looper.getMainLooper());
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		onSuccess(statusCode, headerMap(headers), responseBody);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		onFailure(statusCode, headerMap(headers), responseBody, error);
	}

	private static Map<String, String> headerMap(Header[] headers) {
		// A header name that appears twice keeps its last value. Null headers give an empty map.
		Map<String, String> headerMap = new HashMap<String, String>();
		if (null != headers) {
			for (Header header : headers) {
				headerMap.put(header.getName(), header.getValue());
			}
		}
		return headerMap;
	}
}
