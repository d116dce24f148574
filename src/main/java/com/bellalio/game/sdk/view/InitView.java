/*
 * Shows the SDK splash view inside an SdkDialog while SDK initialization runs behind it. The
 * constructor first inflates the splash with the image URL cached for the configured orientation.
 * It then checks the required settings and, only if all of them are present, posts an /init
 * request for the channel. A successful reply stores the lock flags and new splash URLs for the
 * next launch, then hands the data to InitDataContainer. Every outcome ends in close, which
 * dismisses the dialog after 2000 ms and, on success, notifies the completion listener and reports
 * 101; failures report 103.
 */
package com.bellalio.game.sdk.view;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.TwitterRestClient;
import com.cd.ll.game.common.util.UtilDPI;
import com.cd.ll.game.common.util.UtilResources;
import com.cd.ll.game.common.volley.custom.ImageHelper;
import com.bellalio.game.sdk.BellaLioOrientation;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.data.InitDataContainer;
import com.bellalio.game.sdk.data.JsonDataParser;
import com.bellalio.game.sdk.data.bean.UserInitRes;
import com.bellalio.game.sdk.platform.PlatformInit;
import com.bellalio.game.sdk.task.NewFetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.bellalio.game.sdk.util.UtilSharedPreferences;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.SdkDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类描述：<p>初始化页</p><br>
 *
 */
public class InitView{

	private Activity activity;
	private WindowManager.LayoutParams layoutParams;

	private BellalioSdkSetting bellalioSdkSetting;
	/**
	 * Set when the one-time notice is shown, so onSuccess leaves the call to close to that
	 * notice's button.
	 */
	private boolean isXiaoMiOS = false;
	private SdkDialog sdkDialog;
	private View convertMainView;
	
	private PlatformInit.OnBellaLioInitCompleteListener mOnBellaLioInitCompleteListener;
	public InitView(Activity activity, SdkDialog sdkDialog, BellalioSdkSetting bellalioSdkSetting, PlatformInit.OnBellaLioInitCompleteListener onBellaLioInitCompleteListener) {
		this.mOnBellaLioInitCompleteListener = onBellaLioInitCompleteListener;
		this.activity = activity;
		this.sdkDialog = sdkDialog;
		this.bellalioSdkSetting = bellalioSdkSetting;
		init();
		getData();
	}
	
	private void getData() {
		// Each missing value reports its own 103 callback, so several can fire before the single
		// close(false).
		boolean unset = false;
		if (Utils.getInstance().isEmpty(SdkManager.defaultSDK().getBellalioSdkSetting().getAppid())) {
			SdkManager.defaultSDK().getOnInitListener().callBack(103, "APPID未设置！");
			unset = true;
		}

		if (Utils.getInstance().isEmpty(SdkManager.defaultSDK().getBellalioSdkSetting().getAppkey())) {
			SdkManager.defaultSDK().getOnInitListener().callBack(103, "APPKEY未设置！");
			unset = true;
		}

		if (Utils.getInstance().isEmpty(SdkManager.defaultSDK().getBellalioSdkSetting().getPrivateKey())) {
			SdkManager.defaultSDK().getOnInitListener().callBack(103, "PRIVATEKEY未设置！");
			unset = true;
		}

		if (Utils.getInstance().isEmpty(SdkManager.getChannel())) {
			SdkManager.defaultSDK().getOnInitListener().callBack(103, "CHANNEL未设置！");
			unset = true;
		}
		if (unset) {
			close(false);
			return;
		}
		
		// Reached only when appid, appkey, privateKey and channel are all set.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				getGameChannelStatus();// 请求渠道是否锁住登陆
			}
		});
	}

	private void init() {
		convertMainView = View.inflate(activity, UtilResources.getLayoutId("ll_init_view"), null);
		ImageView imgBg = (ImageView) convertMainView.findViewById(UtilResources.getId("ll_init_bg"));

		String splashUrl;
		int placeholderId;
		if (bellalioSdkSetting.getOrientation() == BellaLioOrientation.PORTRAIT) {
			// true selects the portrait URL slot, the same slot that onSuccess fills with
			// setSplashPicUrl(true, ...).
			splashUrl = UtilSharedPreferences.getInstance(activity).getSplashPicUrl(true);
			placeholderId = UtilResources.getDrawableId("ll_init_logo_p");
		} else {
			splashUrl = UtilSharedPreferences.getInstance(activity).getSplashPicUrl(false);
			placeholderId = UtilResources.getDrawableId("ll_init_logo_h");
		}

		ImageHelper.with(activity).load(splashUrl).placeholder(placeholderId).into(imgBg);
	}

	public View getMainView() {
		return convertMainView;
	}

	private void getGameChannelStatus() {
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("channelCode", SdkManager.getChannel());
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/init"), new NewFetchSdkUrlParams(activity).fetchParams(postMap), new SdkAsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
				close(false);
				SdkManager.defaultSDK().getOnInitListener().callBack(103, "榴莲SDK初始化失败");
			}

			@Override
			public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
				
				// If the SDK setting is gone, the reply is dropped and the dialog is not closed.
				if (null == SdkManager.defaultSDK().getBellalioSdkSetting()) {
					return;
				}

				if (statusCode == 200) {
					UserInitRes userInitRes = JsonDataParser.userInitInfoParser(new String(response));
					if (null != userInitRes) {
						if (userInitRes.isSuccess()) {
							// A mode of 2 maps to status 2 and any other value maps to 1; the
							// floating mode below follows the same rule.
							if (userInitRes.getLoginMode() == 2) {
								SdkManager.defaultSDK().getBellalioSdkSetting().setLockLoginCannelStatus(2);
							} else {
								SdkManager.defaultSDK().getBellalioSdkSetting().setLockLoginCannelStatus(1);
							}

							if (userInitRes.getFloatingMode() == 2) {
								SdkManager.defaultSDK().getBellalioSdkSetting().setLockFloatingCannelStatus(2);
							} else {
								SdkManager.defaultSDK().getBellalioSdkSetting().setLockFloatingCannelStatus(1);
							}

							String splashP = userInitRes.getSplash_p();
							// A new URL is stored and prefetched for the next splash; an empty one
							// stores an empty string in place of the cached URL.
							if (!TextUtils.isEmpty(splashP)) {
								UtilSharedPreferences.getInstance(activity).setSplashPicUrl(true, splashP);
								ImageHelper.with(activity).load(splashP).download();
							} else {
								UtilSharedPreferences.getInstance(activity).setSplashPicUrl(true, "");
							}

							String splashH = userInitRes.getSplash_h();
							if (!TextUtils.isEmpty(splashH)) {
								UtilSharedPreferences.getInstance(activity).setSplashPicUrl(false, splashH);
								ImageHelper.with(activity).load(splashH).download();
							} else {
								UtilSharedPreferences.getInstance(activity).setSplashPicUrl(false, "");
							}
							
							InitDataContainer.getInstance().initData(userInitRes);
							
						} else {
							// Failure paths call close(false) first, but its 2000 ms delay means
							// the 103 callback runs before the dialog is dismissed.
							close(false);
							SdkManager.defaultSDK().getOnInitListener().callBack(103, userInitRes.getMsg());
							return;
						}

					} else {
						close(false);
						SdkManager.defaultSDK().getOnInitListener().callBack(103, "榴莲SDK初始化失败");
						return;
					}
					String phoneMaker = Build.MANUFACTURER;
					// Shown only while the stored flag is unset, and showXiaoMiNotify saves that
					// flag.
					if ("Xiaomi".equalsIgnoreCase(phoneMaker) && !UtilSharedPreferences.getInstance(activity).getXiaomiNotify()) {
						// Set before the post, so the check below skips close() and the notice's
						// close button completes init instead.
						isXiaoMiOS = true;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showXiaoMiNotify();
							}
						});

					}

					if (!isXiaoMiOS) {
						close();
					}

				} else {
					close(false);
					SdkManager.defaultSDK().getOnInitListener().callBack(103, "榴莲SDK初始化失败");
				}
			}
		});
	}

	private void showXiaoMiNotify() {
		// Opens the notice as a dialog that ignores outside touches; its width comes from UtilDPI
		// for 440 and is applied after show(), and the flag saved at the end keeps it from
		// appearing again.
		SdkDialog dialog = new SdkDialog(activity, UtilResources.getStyleId("ll_dialog_login"));
		XiaomiNotifyView notifyView = new XiaomiNotifyView(activity, dialog, this);
		dialog.setContentView(notifyView.getMainView());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = UtilDPI.getInt(activity, 440);
		dialog.getWindow().setAttributes(layoutParams);
		UtilSharedPreferences.getInstance(activity).savaXiaomiNotify(activity);
	}

	public void close() {
		close(true);
	}

	private void close(final boolean isSuccess) {
		// new Handler() binds to the Looper of the calling thread, so close must run on a thread
		// that has one.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				sdkDialog.dismiss();
				// The listener is notified before the 101 callback; the failure path only
				// dismisses the dialog.
				if (isSuccess) {
					if(null != mOnBellaLioInitCompleteListener){
						mOnBellaLioInitCompleteListener.onBellaLioInitComplete();
					}
					SdkManager.defaultSDK().getOnInitListener().callBack(101, "榴莲SDK初始化成功");
				}
			}
		}, 2000);
	}
}
