/*
 * Provides a WebView for the payment pages, with a JavaScript bridge that lets the page report
 * results back to the SDK pay listener. It has two constructors. The Activity-only one wraps the
 * view under a header with a title and back button, which the caller gets from getMainView, and
 * loads no page. The bundle one reads the amount, product, ext, server and role values, builds the
 * payment URL with the logged-in user ID, and loads it. Bridge calls that touch the UI are posted
 * to a Handler created with the view. Success closes the host activity through callBackSuccess,
 * and cancel closes it through payCancel.
 */
package com.bellalio.game.sdk.view.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.platform.PlatformPay;
import com.bellalio.game.sdk.task.PayPlatformCallBackListener;
import com.bellalio.game.sdk.task.alipay.Alipay;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.util.data.PayBundleKey;
import com.bellalio.game.sdk.view.web.BellaLioWebChromeClient;
import com.bellalio.game.sdk.view.web.BellaLioWebViewClient;
import com.bellalio.game.sdk.view.web.BellaLioWebViewDownLoadListener;
import com.bellalio.game.sdk.widget.SdkDialog;

import java.util.HashMap;
import java.util.Map;

public class PayWebView extends WebView {
	public final static int PAY_COIN = 1;
	/**
	 * PAY_GAME is the type passed to Alipay.doAlipay from the bridge.
	 */
	public final static int PAY_GAME = 2;
	
	private Activity mActivity;
	/**
	 * Bound to the thread that builds the view, so work posted from bridge methods runs there
	 * rather than on the WebView's JavaScript thread.
	 */
	private Handler mHandler = new Handler();

	private float mMoney;
	private String mProductName;
	private String mExtInfo;
	private String mServerId;
	private String mRoleId;
	private String mRoleName;

	/*旧版充值页（PayCoinCenterWebView、PayGameCenterWebView）使用的成员*/
	protected Activity activity;
	protected WebView webview;
	protected TextView txtRechargeTitle;
	protected Button btnRechargeBack;
	/**
	 * Set only by the header constructor; getMainView returns null for views built from a bundle.
	 */
	private LinearLayout mMainView;

	/**
	 * 旧版充值页：头部（标题、返回按钮）在上，网页在下，由 getMainView() 取得
	 */
	public PayWebView(Activity activity) {
		super(activity);
		this.mActivity = activity;
		this.activity = activity;
		this.webview = this;
		mMainView = (LinearLayout) View.inflate(activity, UtilResources.getLayoutId(activity, "ll_pay_web_head"), null);
		txtRechargeTitle = (TextView) mMainView.findViewById(UtilResources.getId(activity, "ll_recharge_title"));
		btnRechargeBack = (Button) mMainView.findViewById(UtilResources.getId(activity, "ll_recharge_back"));
		// The btnRechargeBack hook runs before the host activity is finished.
		btnRechargeBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnRechargeBack();
				mActivity.finish();
			}
		});
		// The WebView fills the space under the header.
		mMainView.addView(this, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initView();
	}

	public View getMainView() {
		return mMainView;
	}

	/**
	 * 点击返回按钮、页面关闭前调用，子类按需覆盖
	 */
	public void btnRechargeBack() {
	}

	/**
	 * 提示绑定手机
	 */
	public void showNotifyPhone() {
		// Posted so it can be called from a bridge or background thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				SdkDialog dialog = new SdkDialog(mActivity, UtilResources.getStyleId(mActivity, "ll_dialog_login"));
				dialog.setContentView(new NotifyBandPhoneView(mActivity, dialog).getMainView());
				dialog.show();
			}
		});
	}

	public PayWebView(Activity mActivity, Bundle bundle) {
		super(mActivity);

		this.mActivity = mActivity;

		// getFloat yields 0 when the key is absent.
		this.mMoney = bundle.getFloat(PayBundleKey.KEY_MONEY);

		this.mProductName = bundle.getString(PayBundleKey.KEY_PRDUCTNAME);
		this.mExtInfo = bundle.getString(PayBundleKey.KEY_EXTINFO);
		this.mServerId = bundle.getString(PayBundleKey.KEY_SERVERID);
		this.mRoleId = bundle.getString(PayBundleKey.KEY_ROLEID);
		this.mRoleName = bundle.getString(PayBundleKey.KEY_ROLENAME);

		initView();

		String url = genUrl();
		if (SdkManager.defaultSDK().getBellalioSdkSetting().isDEBUG()) {
			Log.i(SdkManager.BellaLioTag, "url：" + url);
		}
		// If genUrl found no user, this loads an empty string.
		loadUrl(url);
	}

	private void initView() {
		configWebView();

	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void configWebView() {
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		WebSettings webSettings = getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowFileAccess(true);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);

		// Together with the clears below, each page load starts with no cached pages, history or
		// form data.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);

		requestFocus();
		clearCache(true);
		clearHistory();
		clearFormData();

		setWebChromeClient(new BellaLioWebChromeClient(mActivity));

		setWebViewClient(new BellaLioWebViewClient(mActivity, false, false));
		
		setDownloadListener(new BellaLioWebViewDownLoadListener(mActivity));

		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down of Back is consumed; other keys and the key-up fall through to
				// default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// 覆盖默认的后退功能
					String currentUrl = getUrl();
					// The home URL built by genUrl contains this marker, so Back there asks the
					// page to close through closePayNative instead of navigating back.
					if (currentUrl != null && currentUrl.contains("_6lyx_init_home")) {
						loadUrl("javascript: closePayNative()");
					} else {
						goBack();
					}

					return true;
				}
				return false;
			}
		});

		// Pages reach JSInterfaceObj as the JavaScript object appAndroidJS.
		addJavascriptInterface(new JSInterfaceObj(), "appAndroidJS");
	}

	class JSInterfaceObj {

		@JavascriptInterface
		public void payCancel() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Reports code 221 with the cancel text and finishes the host activity.
					SdkManager
							.defaultSDK()
							.getOnPayListener()
							.callBack(
									221,
									mActivity.getResources().getString(
											UtilResources.getStringId("ll_pay_cancel")));
					mActivity.finish();
				}
			});
		}

		@JavascriptInterface
		public void paySuccess(final String orderNum) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					callBackSuccess(orderNum);
				}

			});
		}

		@JavascriptInterface
		public void haveWeChat() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Calls the page's haveWeChat with 1 if the package is installed and 2 if not.
					String callJs = "javascript: haveWeChat("
							+ (checkApkExist(mActivity, "com.tencent.mm") ? 1
									: 2) + ")";
					loadUrl(callJs);
				}
			});
		}

		@JavascriptInterface
		public void androidAliPay(String productName, String money,
				final String orderNum) {
			Alipay alipay = new Alipay(mActivity);
			alipay.doAlipay(productName, money, orderNum,
					PAY_GAME,
					new PayPlatformCallBackListener() {

						@Override
						public void callBack(int code, String msg) {
							// Only code 1 is acted on, and its msg is passed on as the order
							// number; other codes leave the page open.
							if (code == 1) {
								callBackSuccess(msg);
							}
						}
					});
		}
		
		@JavascriptInterface
		public void platformSdkPay(String orderNum, String money) {
			// Passes this view so the platform pay helper has the view and its public methods,
			// such as close.
			PlatformPay.getInstance().platFormSdkPay(mActivity, orderNum, money, PayWebView.this);
		}

		@JavascriptInterface
		public void webGoBack() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Steps back only when history exists, so a call at the first page does
					// nothing.
					if (canGoBack()) {
						PayWebView.super.goBack();
					}
				}
			});
		}
	};

	private String genUrl() {
		String userID = UserCookies.getInstance(mActivity).getUserID();
		// Without a stored user ID, it shows a toast and returns an empty URL.
		if (TextUtils.isEmpty(userID)) {
			Utils.getInstance().toast(mActivity, "没有登录");
			return "";
		}

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appId", SdkManager.defaultSDK().getBellalioSdkSetting()
				.getAppid());
		paramsMap.put("userId", userID);
		paramsMap.put("channelCode", SdkManager.getChannel());

		paramsMap.put("serverId", mServerId);
		// String.valueOf on the float, so 12.34f is sent as "12.34".
		paramsMap.put("orderMoney", String.valueOf(mMoney));
		paramsMap.put("roleId", mRoleId);
		paramsMap.put("roleName", mRoleName);
		paramsMap.put("product", mProductName);
		paramsMap.put("extInfo", mExtInfo);
		paramsMap.put("romPlatform", "android");
		paramsMap.put("sdkPlatform", SdkManager.defaultSDK().getPlatformName()); // 渠道
		paramsMap.put("sdkVersion", SdkManager.SDK_VERSION_NAME); // SDK版本名称
		paramsMap.put("sdkVersionCode", String.valueOf(SdkManager.SDK_VERSION_CODE)); // SDK 内部版本号

		// The query string built from the map is appended after "?" to the home path.
		return SdkUrl.getNewPayUrl("/game/center_6lyx_init_home")
				+ "?"
				+ SdkUrl.genParamsStr(paramsMap);
	}

	/**
	 * Posted so finishing the activity happens on the handler's thread whichever thread calls it.
	 */
	public void close() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mActivity.finish();
			}
		});
	}

	private void callBackSuccess(String orderNum) {
		// Code 223 is sent with the order number before the host activity is finished.
		SdkManager
				.defaultSDK()
				.getOnPayListener()
				.callBack(
						223, orderNum);
		
		mActivity.finish();
	}

	/**
	 * 检查包是否存在
	 * 
	 * @param context
	 * @param packageName
	 * @return 已安装返回 true
	 */
	private boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// getApplicationInfo throws NameNotFoundException when the package is not installed,
			// which maps to false.
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
