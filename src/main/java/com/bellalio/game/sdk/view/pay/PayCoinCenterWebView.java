/*
 * Web-based coin recharge screen built on PayWebView. The constructor sets the titles and
 * registers a JavaScript bridge named "appAndroidJS". It then loads a signed URL built from the
 * logged-in user, app id, channel, amount and SDK version. The page calls back through the bridge
 * to show or hide progress, finish the activity once payment completes, start Alipay or WeChat
 * payment as PAY_COIN, and prompt phone binding.
 */
package com.bellalio.game.sdk.view.pay;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.cd.ll.game.common.util.Md5;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.task.PayPlatformCallBackListener;
import com.bellalio.game.sdk.task.alipay.Alipay;
import com.bellalio.game.sdk.task.wechat.WeChatPay;
import com.bellalio.game.sdk.util.Utils;

public class PayCoinCenterWebView extends PayWebView {
	
    private float money;
	
	public PayCoinCenterWebView(Activity activity, float money) {
		super(activity);
		this.money = money;
		// initView runs before loading so that the bridge is registered before the page script can
		// call it.
		initView();
		String url = getUrl();
		if (SdkManager.defaultSDK().getBellalioSdkSetting().isDEBUG()) {
			System.out.println(url);
		}
	    webview.loadUrl(url);
	}
	
	

	/**
	 * 网页点击返回后的方法
	 */
	@Override
	public void btnRechargeBack() {
	}
	

	private void initView() {
		txtRechargeTitle.setText("榴莲游戏充值");
		btnRechargeBack.setText("取消充值");
        
		//添加监听，用于调用App的方法
		webview.addJavascriptInterface(new Object(){
			
			/**
			 * H5请求开始
			 */
			@JavascriptInterface
			public void httpStart(){
				Utils.getInstance().showProgress(activity, "正在加载");
			}
			
			/**
			 * H5请求完成
			 */
			@JavascriptInterface
			public void httpSucc(){
				Utils.getInstance().dissmissProgress();
			}
			
			/**
			 * 支付完成
			 */
			@JavascriptInterface
			public void paySucc(String orderNum){
				activity.finish();//页面退出
			}
			
			/**
			 * 支付宝支付
			 */
			@JavascriptInterface
			public void androidAlipay(String productName,String money,String orderNum){
				// The payment name is fixed rather than taken from the page. The screen closes
				// only when the callback reports code 1; other codes leave it open.
				new Alipay(activity).doAlipay("榴莲币", money, orderNum, PAY_COIN,new PayPlatformCallBackListener() {
					@Override
					public void callBack(int code, String msg) {
						if(code == 1){
							close();
						}
					}
				});
			}
			
			/**
			 * 微信支付
			 */
			@JavascriptInterface
			public void androidWechatPay(String productName,String money,String orderNum){
				new WeChatPay(activity).doWechatPay("榴莲币", money, orderNum, PAY_COIN);
			}
			
			/**
			 * 通知绑定手机号
			 */
			@JavascriptInterface
			public void notifyPhone(){
				showNotifyPhone();
			}
			

		}, "appAndroidJS");
	}
	
	
	public String getUrl() {
		String userid = Utils.getInstance().getLoginUserid(activity);

		if (userid==null) {
			Utils.getInstance().toast(activity, "没有登录");
			return null;
		}
		
		String url = "";
		String  appid = SdkManager.defaultSDK().getBellalioSdkSetting().getAppid();//默认游戏ID
		String channel = SdkManager.getChannel();//记录渠道
		
		// Example: appid "a", userid "u", channel "c" and money 5 give
		// "appid=a&userid=u&channel=c&money=5.0", since float concatenation adds ".0".
		url = "appid="+appid+"&userid="+userid+"&channel="+channel+"&money="+money;
		String sdkVersion = activity.getResources().getString(UtilResources.getStringId(activity, "ll_sdk_version"));
		url = url +"&sdkVersion="+sdkVersion;//sdk版本号
		// The sign is the MD5 of the whole query so far with a "&key=" suffix. Any change to a
		// value or to the order of parameters changes it. The key part is not appended to the URL.
		String sign = Md5.MD5(url +"&key="+"YOUR_SIGN_KEY");
		url = url +"&sign="+ sign;
		
		String demoUrl = "";
		// The debug setting selects the test server. Otherwise the production host is used.
		if (SdkManager.defaultSDK().getBellalioSdkSetting().isDEBUG()) {
			demoUrl = "http://test.pay.example:8081/index.php";
		}else {
			demoUrl = "http://pay.example/index.php";
		}
		// The "/sdk/coin/center" path goes after the host script name and before the query.
		demoUrl = demoUrl + "/sdk/coin/center"	+"?" +url;
		return demoUrl;
	}
}
