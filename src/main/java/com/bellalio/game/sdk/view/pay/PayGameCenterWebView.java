/*
 * Runs an in-app purchase in the inherited web view. The constructor copies the purchase details
 * out of the Bundle, builds a signed game-center URL from them in getUrl and loads it. The page
 * then calls back into Java through the "appAndroidJS" bridge to show or hide progress, report
 * success, start Alipay or WeChat payment, or open a balance-pay dialog. Balance-pay results come
 * back as a Message to bablancePayHandler. Every success path ends in callBackSucc, which notifies
 * the SDK pay listener with 223 and the order number and then closes the view.
 */
package com.bellalio.game.sdk.view.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.cd.ll.game.common.util.Md5;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.task.PayPlatformCallBackListener;
import com.bellalio.game.sdk.task.alipay.Alipay;
import com.bellalio.game.sdk.task.wechat.WeChatPay;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.util.data.PayBundleKey;
import com.bellalio.game.sdk.widget.SdkDialog;

import java.util.Map;

public class PayGameCenterWebView extends PayWebView {
	
	private float money;
	private String productName;
	private String extInfo;
	private String serverid;
	private String roleId;
	private String roleName;
	/**
	 * Static, so the order number passed to androidWechatPay stays readable outside this instance
	 * after the page hands payment to WeChat.
	 */
	public static String orderNum;
	/**
	 * Created anew on each androidCoinPay call and dismissed by bablancePayHandler once a result
	 * arrives.
	 */
	private SdkDialog payBalanceDialog;
	/**
	 * Holds the most recent result map received by bablancePayHandler.
	 */
	private Map<String, Object> balancePayDataMap;

	
	public PayGameCenterWebView(Activity activity, Bundle dataBundle) {
		super(activity);
		
		// The fields must be filled before getUrl runs below, because getUrl writes all of them
		// into the query string.
		money = dataBundle.getFloat(PayBundleKey.KEY_MONEY);
		productName = dataBundle.getString(PayBundleKey.KEY_PRDUCTNAME);
		extInfo = dataBundle.getString(PayBundleKey.KEY_EXTINFO);
		serverid = dataBundle.getString(PayBundleKey.KEY_SERVERID);
		roleId = dataBundle.getString(PayBundleKey.KEY_ROLEID);
		roleName = dataBundle.getString(PayBundleKey.KEY_ROLENAME);
		
		initView();
		// If no user is logged in, getUrl shows a toast and returns "", and that empty string is
		// what gets loaded.
		String url = getUrl();
		if (SdkManager.defaultSDK().getBellalioSdkSetting().isDEBUG()) {
			System.out.println(url);
		}
		webview.loadUrl(url);
	}
	
	private void initView() {
		txtRechargeTitle.setText("果园游戏充值");
		btnRechargeBack.setText("返回游戏");
		// The page's scripts reach each method below as appAndroidJS.<method>; only methods marked
		// @JavascriptInterface are visible to them.
		webview.addJavascriptInterface(new Object() {
			
			@JavascriptInterface
			public void httpStart() {
				Utils.getInstance().showProgress(activity, "正在加载");
			}
			
			@JavascriptInterface
			public void httpSucc() {
				Utils.getInstance().dissmissProgress();
			}
			
			@JavascriptInterface
			public void paySucc(String orderNum) {
				callBackSucc(orderNum);
			}
			
	        @JavascriptInterface
	        public void androidAlipay(final String productName, 
	        		final String money, final String orderNum) {
	        	Alipay alipay = new Alipay(activity);
	        	// Only code 1 counts as success, and msg is then passed on as the order number;
	        	// every other code is ignored here.
	        	alipay.doAlipay(productName, money, orderNum, PAY_GAME, new PayPlatformCallBackListener() {
					@Override
					public void callBack(int code, String msg) {
						if (code == 1) {
							callBackSucc(msg);
						}
					}
				});
	        }
	        
	        @JavascriptInterface
	        public void androidWechatPay(final String productName, 
	        		final String money, final String orderNum) {
	        	// doWechatPay gets no listener, so the order number is kept in the static field
	        	// instead.
	        	PayGameCenterWebView.orderNum = orderNum;
	        	WeChatPay weChatPay = new WeChatPay(activity);
	        	weChatPay.doWechatPay(productName, money, orderNum, PAY_GAME);
	        }
	        
	        @JavascriptInterface
	        public void androidCoinPay(final String orderNum) {
	        	payBalanceDialog = new SdkDialog(activity, 
	        			UtilResources.getStyleId(activity, "ll_dialog_login"));
	        	// BalancePay receives this view so it can deliver its result to
	        	// bablancePayHandler.
	        	payBalanceDialog.setContentView(new BalancePay(PayGameCenterWebView.this, activity, 
	        			payBalanceDialog, orderNum).getMainView());
	        	payBalanceDialog.show();
	        }
	        
	        @JavascriptInterface
	        public void notifyPhone() {
	        	showNotifyPhone();
	        }
			
		}, "appAndroidJS");
	}
	
    public String getUrl() {
		String userid = Utils.getInstance().getLoginUserid(activity);
		if (userid == null) {
			Utils.getInstance().toast(activity, "没有登录");
			return "";
		}
    	String urlString = "";
    	String appid = SdkManager.defaultSDK().getBellalioSdkSetting().getAppid();
    	String channel = SdkManager.getChannel();
    	urlString = "appid=" + appid
    			+ "&userid=" + userid
    			+ "&channel=" + channel
    			+ "&serverid=" + serverid
    			+ "&money=" + money
    			+ "&roleId=" + roleId
    			+ "&roleName=" + roleName
    			+ "&product=" + productName
    			+ "&extInfo=" + extInfo
    			+ "&sdkVersion=" + activity.getResources().getString(
    					UtilResources.getStringId(activity, "ll_sdk_version"));
    	// The MD5 sign is taken over the parameter string with "&key=" and the key appended, but
    	// only "&sign=" is added to the URL. The parameter order above must therefore stay the
    	// same on both sides.
    	urlString += "&sign=" + Md5.MD5(urlString + "&key=" + "YOUR_SIGN_KEY");
    	
        String demoUrl = "";
    	if (SdkManager.defaultSDK().getBellalioSdkSetting().isDEBUG()) {
    		demoUrl = "http://test.payments.example:8081/index.php";
    	}
    	else {
    		demoUrl = "https://payments.example/index.php";
    	}
    	demoUrl += "/sdk/game/center" + "?" + urlString;
    	return demoUrl;
    }
    
    public void callBackSucc(String orderNum) {
    	// The listener is notified before close().
    	SdkManager.defaultSDK().getOnPayListener().callBack(223, orderNum);
    	close();
    }

	@Override
	public void btnRechargeBack() {
		SdkManager.defaultSDK().getOnPayListener().callBack(
				221, 
				activity.getResources().getString(
						UtilResources.getStringId(activity, "ll_pay_cancel")));
	}
	
	@SuppressLint("HandlerLeak")
	public Handler bablancePayHandler = new Handler() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is handled; any other message is ignored.
			switch (msg.what) {
			case 1:
				balancePayDataMap = (Map<String, Object>) msg.obj;
				if (payBalanceDialog != null && payBalanceDialog.isShowing()) {
					payBalanceDialog.dismiss();
				}
				// Status "1" reports success with the server's orderNum, "-1" reports 222 with the
				// server's msg, and any other status reports 222 with a fixed text.
				String status = balancePayDataMap.get("status").toString();
				if (status.equals("1")) {
					callBackSucc(balancePayDataMap.get("orderNum").toString());
				} else if (status.equals("-1")) {
					SdkManager.defaultSDK().getOnPayListener().callBack(222, 
							balancePayDataMap.get("msg").toString());
				} else {
					SdkManager.defaultSDK().getOnPayListener().callBack(222, 
							"其他错误，请联系果园技术支持");
				}
				break;
			}
		}
		
	};

}
