package com.bellalio.game.sdk.task;

/**
 * 标准请求回调: the caller implements onSuccess and onFailure with the header map, and may
 * override onStart, onRetry and onFinish.
 */
public abstract class SdkAsyncHttpStandardResponseHandler extends SdkAsyncHttpResponseHandler {
}
