/*
 * Hosts a game web page in a WebView and lets that page drive native actions through a JavaScript
 * bridge registered as appAndroidJS. The constructor sets up settings, clients, the back-key
 * handler and the bridge, then loads the given URL, so the bridge already exists for the first
 * page. Bridge calls arrive off the UI thread, and each one posts its work to the main looper.
 * Results go back to the page by loading javascript: URLs that call paySuccess, payFail or
 * haveWeChat. The hosting Activity is shared by all of them and is finished on exit, on logout or
 * on back from the home page, and it must forward onActivityResult here.
 */
package com.bellalio.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.bellalio.game.sdk.BellaLioOrientation;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.data.LoginHistoryService;
import com.bellalio.game.sdk.task.PayPlatformCallBackListener;
import com.bellalio.game.sdk.task.alipay.Alipay;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.view.pay.PayWebView;
import com.bellalio.game.sdk.view.web.BellaLioWebChromeClient;
import com.bellalio.game.sdk.view.web.BellaLioWebViewClient;
import com.bellalio.game.sdk.view.web.BellaLioWebViewDownLoadListener;

import java.util.HashMap;
import java.util.Map;

public class CommonWebView extends WebView {

	private Activity mActivity;
	private String mUrl;
	/**
	 * Kept so onActivityResult can forward results to the same chrome client that configWebView
	 * installs.
	 */
	private BellaLioWebChromeClient mBellaLioWebChromeClient;

	public CommonWebView(Activity activity, String url) {
		super(activity);
		this.mActivity = activity;
		this.mUrl = url;
		initView();

	}

	private void initView() {
		// Configuration must run before loadUrl so the first load already uses these settings, the
		// clients and the appAndroidJS bridge.
		configWebView();
		loadUrl(mUrl);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void configWebView() {
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		WebSettings webSettings = getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);// 设置使用够执行JS脚本
		webSettings.setBuiltInZoomControls(false);// 是否显示缩放按钮，默认false

		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		webSettings.setDomStorageEnabled(true);// 设置使用DOM存储达
		// web视图
		mBellaLioWebChromeClient = new BellaLioWebChromeClient(mActivity);
		setWebChromeClient(mBellaLioWebChromeClient);
		setWebViewClient(new BellaLioWebViewClient(mActivity, true, true));
		this.setDownloadListener(new BellaLioWebViewDownLoadListener(mActivity));// 文件下载监听
		// Consumes only the ACTION_DOWN of the back key, so the matching ACTION_UP is not handled
		// a second time; all other keys fall through to the WebView.
		this.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// A URL containing the _6lyx_init_home marker counts as the page's home, where
					// back closes the Activity instead of stepping through history; a null URL
					// takes the goBack branch.
					if (null != getUrl() && getUrl().contains("_6lyx_init_home")) {
						mActivity.finish();
					} else {
						goBack();
					}
					return true;
				}
				return false;
			}
		});
		this.requestFocus();// 获取焦点
		// Clears the cache, this view's history and its form data before the first load.
		this.clearCache(true);
		this.clearHistory();
		this.clearFormData();
		this.addJavascriptInterface(new JSInterfaceObj(), "appAndroidJS");
	}

	/**
	 * Methods that page script can call; they run on a background thread, which is why each one
	 * that touches the view or the Activity posts to the main looper.
	 */
	class JSInterfaceObj {

		@JavascriptInterface
		public void exitPage() {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					if (null != mActivity) {
						mActivity.finish();
					}
				}
			});
		}

		@JavascriptInterface
		public void userExit() {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					if (null != mActivity) {
						// For landscape games, landscape is requested on the Activity again before
						// it finishes.
						if (SdkManager.defaultSDK().getBellalioSdkSetting()
								.getOrientation() == BellaLioOrientation.LANDSCAPE) {
							mActivity
									.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}

						// User info is cleared and code 215 reported only when a logout listener
						// is set; the Activity finishes either way.
						if (null != SdkManager.defaultSDK()
								.getOnLogoutListener()) {
							UserCookies.getInstance(mActivity).clearUserInfo();
							SdkManager.defaultSDK().getOnLogoutListener()
									.callBack(215, "用户退出");
						}
						mActivity.finish();
					}
				}
			});
		}

		/**
		 * 密码修改后 更新本地保存的密码
		 * 
		 * @param account
		 * @param pwd
		 */
		@JavascriptInterface
		public void onPwdChange(final String account, final String pwd) {

			// An empty account or password is ignored, with no callback to the page.
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
				return;
			}
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					if (null != mActivity) {
						// Applies only when a user is logged in and the decoded account equals the
						// stored one; otherwise nothing changes.
						if (UserCookies.getInstance(mActivity).isLogin()) {
							MD5Decode md5Decode = new MD5Decode();
							MD5Encode md5Encode = new MD5Encode();
							String finalAccount = md5Decode
									.authcodeDecode(account, null);
							String oldAccount = UserCookies
									.getInstance(mActivity).getAccount();
							if (oldAccount.equals(finalAccount)) {
								String tempNewPwd = md5Decode
										.authcodeDecode(pwd, null);
								// The password is decoded from the page's form and re-encoded with
								// the device ID as the key, so the cookie and the login history
								// both store the same value.
								String finalNewPwd = md5Encode.authEncode(
										tempNewPwd, Utils.getInstance()
												.getDeviceId(mActivity));
								UserCookies.getInstance(mActivity).pwdChange(
										finalNewPwd);
								// A failure while updating the login history is only printed; the
								// cookie copy has already changed by then.
								try {
									new LoginHistoryService(mActivity)
											.updatePwd(finalAccount,
													finalNewPwd);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			});
		}

		/**
		 * 支付宝支付
		 * 
		 * @param productName
		 *            游戏商品名称
		 * @param money
		 *            金额(元)
		 * @param orderNum
		 *            订单号
		 * @param sign
		 *            参数签名
		 */
		@JavascriptInterface
		public void androidAliPay(final String productName, final String money,
				final String orderNum, String sign) {

			if (TextUtils.isEmpty(productName) || TextUtils.isEmpty(money)
					|| TextUtils.isEmpty(orderNum) || TextUtils.isEmpty(sign)) {
				return;
			}

			// The signature is recomputed with SdkUrl.getSign over money, orderNum and product; a
			// mismatch or any empty argument drops the request with no JS callback.
			Map<String, String> signMap = new HashMap<String, String>();
			signMap.put("money", money);
			signMap.put("orderNum", orderNum);
			signMap.put("product", productName);

			if (!SdkUrl.getSign(signMap).equals(sign)) {
				return;
			}

			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					Alipay alipay = new Alipay(mActivity);
					alipay.doAlipay(productName, money, orderNum,
							PayWebView.PAY_COIN,
							new PayPlatformCallBackListener() {

								@Override
								public void callBack(int code, String msg) {
									// Code 1 means success; every other code calls payFail with
									// the same order number.
									if (code == 1) {
										// orderNum passes through toJsStringLiteral so text
										// supplied by the page stays inside one JavaScript string
										// literal.
										loadUrl("javascript: paySuccess("
												+ toJsStringLiteral(orderNum) + ")");
									} else {
										loadUrl("javascript: payFail("
												+ toJsStringLiteral(orderNum) + ")");
									}
								}
							});
				}
			});
		}

		@JavascriptInterface
		public void webGoBack() {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					// Steps back only when history exists; unlike the back key, it never finishes
					// the Activity.
					if (canGoBack()) {
						CommonWebView.super.goBack();
					}
				}
			});
		}

		@JavascriptInterface
		public void haveWeChat() {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					boolean isInstall = checkApkExist(mActivity,
							"com.tencent.mm");
					// The page receives 1 when the com.tencent.mm package is installed and 2
					// otherwise.
					String callJs = "javascript: haveWeChat("
							+ (isInstall ? 1 : 2) + ")";
					loadUrl(callJs);
				}
			});
		}
	}

	/**
	 * 检测该包名所对应的应用是否存在
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	private static String toJsStringLiteral(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('"');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '_' || c == '-'
					|| c == '.') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('"');
		return sb.toString();
	}

	private boolean checkApkExist(Context context, String packageName) {
		// A null or empty name returns false, and so does a NameNotFoundException from the package
		// manager.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Has an effect only if the host Activity passes its results to this method.
		if (null != mBellaLioWebChromeClient) {
			mBellaLioWebChromeClient.onActivityResult(requestCode, resultCode,
					data);
		}
	}

}
