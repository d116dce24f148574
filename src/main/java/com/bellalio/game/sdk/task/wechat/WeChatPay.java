package com.bellalio.game.sdk.task.wechat;

import android.app.Activity;

import com.bellalio.game.sdk.util.Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付
 * 支付结果由微信回调给游戏的微信支付结果页面，这里不回调
 */
public class WeChatPay {

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private Activity mActivity;

	public WeChatPay(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 调起微信支付
	 *
	 * @param productName 商品名称
	 * @param money       金额(元)
	 * @param orderNum    订单号
	 * @param type        订单类型: 1 平台币充值, 2 游戏内支付 (PayWebView.PAY_COIN / PAY_GAME)
	 */
	public void doWechatPay(String productName, String money, String orderNum, int type) {
		// A new API object on every call. The install and version check runs before registerApp,
		// so nothing is registered when WeChat is missing or too old.
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID, true);
		if (!iwxapi.isWXAppInstalled() || !iwxapi.isWXAppSupportAPI()) {
			Utils.getInstance().toast(mActivity, "你好，请先安装最新微信客户端后再支付！");
			return;
		}
		// The app must be registered under this id before sendReq.
		iwxapi.registerApp(WX_APP_ID);
		// The order goes to WeChat under the order number; the type comes back in extData.
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		req.prepayId = orderNum;
		req.extData = String.valueOf(type);
		iwxapi.sendReq(req);
	}
}
