package com.bellalio.game.sdk.task;

/**
 * 第三方支付回调
 */
public interface PayPlatformCallBackListener {
	/**
	 * @param code 1 为支付成功
	 * @param msg 回调信息
	 */
	public void callBack(int code, String msg);
}
