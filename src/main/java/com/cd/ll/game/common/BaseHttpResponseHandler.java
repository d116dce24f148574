/*
 * Callback set for one HTTP exchange: start, retry count, failure with headers, body and cause,
 * success with status, headers and raw body, finish.
 */
package com.cd.ll.game.common;

import java.util.Map;

public interface BaseHttpResponseHandler {

	public abstract void onStart();

	public abstract void onRetry(int retryNo);

	public abstract void onFailure(int statusCode,
			Map<String, String> headerMap, byte[] responseBody,
			Throwable error);

	public abstract void onSuccess(int statusCode,
			Map<String, String> headerMap, byte[] responseBody);

	public abstract void onFinish();

}
