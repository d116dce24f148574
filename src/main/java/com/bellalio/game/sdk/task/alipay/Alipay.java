package com.bellalio.game.sdk.task.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.bellalio.game.sdk.task.PayPlatformCallBackListener;

import java.util.Map;

/**
 * 支付宝支付
 * 回调码: 1 支付成功(msg 为订单号), 2 用户取消, 3 支付失败(msg 为失败原因)
 */
public class Alipay {

	private Activity mActivity;

	public Alipay(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 调起支付宝支付
	 *
	 * @param productName 商品名称
	 * @param money       金额(元)
	 * @param orderNum    订单号
	 * @param type        订单类型: 1 平台币充值, 2 游戏内支付 (PayWebView.PAY_COIN / PAY_GAME)
	 * @param listener    支付结果回调(主线程)
	 */
	public void doAlipay(String productName, String money, final String orderNum, int type,
			final PayPlatformCallBackListener listener) {
		// The order type rides along as passback_params, so the pay server tells the two apart.
		final String orderInfo = "out_trade_no=" + orderNum
				+ "&subject=" + productName
				+ "&total_amount=" + money
				+ "&passback_params=" + type;

		// payV2 blocks until the payment ends: it runs on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
				// The result goes back to the main thread before the listener runs, as the
				// listener's @param states.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String resultStatus = result.get("resultStatus");
						// Only 9000 counts as paid and only 6001 as cancelled. Every other status,
						// a missing one included, is reported as 3 with Alipay's memo.
						if ("9000".equals(resultStatus)) {
							// On success, msg is the SDK order number that was passed in.
							listener.callBack(1, orderNum);
						} else if ("6001".equals(resultStatus)) {
							listener.callBack(2, "支付已取消");
						} else {
							listener.callBack(3, "支付失败:" + result.get("memo"));
						}
					}
				});
			}
		}).start();
	}
}
