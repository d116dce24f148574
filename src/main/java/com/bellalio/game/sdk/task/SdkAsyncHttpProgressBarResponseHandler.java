package com.bellalio.game.sdk.task;

import android.content.Context;

import com.bellalio.game.sdk.util.Utils;

import java.util.Map;

/**
 * 带进度框的请求回调: the caller shows the progress with Utils.showProgress before posting and
 * overrides onSuccess, in the Header[] or the map form; when the request finishes the progress is
 * closed, and a failure is toasted.
 */
public class SdkAsyncHttpProgressBarResponseHandler extends SdkAsyncHttpResponseHandler {

	private Context context;

	public SdkAsyncHttpProgressBarResponseHandler(Context context) {
		this.context = context;
	}

	/**
	 * This is empty so that a subclass may override just one of the two success forms.
	 */
	@Override
	public void onSuccess(int statusCode, Map<String, String> headerMap, byte[] responseBody) {
	}

	@Override
	public void onFailure(int statusCode, Map<String, String> headerMap, byte[] responseBody, Throwable error) {
		// Failure only toasts. The caller's own flow gets no failure call unless it overrides
		// this.
		Utils.getInstance().toast(context, "网络请求失败，请稍后重试");
	}

	@Override
	public void onFinish() {
		// onFinish runs after success and after failure alike, so the progress does not stay up
		// once a request ends.
		Utils.getInstance().dissmissProgress();
	}
}
