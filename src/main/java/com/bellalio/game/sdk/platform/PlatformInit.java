/*
 * Starts SDK initialisation, optionally through a platform SDK first, and then shows a full-screen
 * dialog that cannot be cancelled and holds an InitView, which receives the completion listener.
 * With no platform SDK, or with one that has no splash page of its own, the dialog opens straight
 * after initPlatformSdk is called. When the platform has its own splash page, the dialog waits for
 * the INIT_SUCC callback instead.
 */
package com.bellalio.game.sdk.platform;

import android.app.Activity;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.view.InitView;
import com.bellalio.game.sdk.widget.SdkDialog;

/**
 *  初始化类
 * @Description: PlatformInit 
 */
public class PlatformInit {
	
	private Activity mActivity;
	private BellalioSdkSetting mBellalioSdkSetting;
	private boolean hasOneselfStartPage;
	private IPlatformSdk mPlatformSdk;
	private OnBellaLioInitCompleteListener mOnBellaLioInitCompleteListener;

	public PlatformInit(Activity activity, BellalioSdkSetting bellalioSdkSetting,
			IPlatformSdk platformSdk) {
		this.mActivity = activity;
		this.mBellalioSdkSetting = bellalioSdkSetting;
		this.mPlatformSdk = platformSdk;
		if(null != this.mPlatformSdk){
			// Read once at construction; both initPlatform and the callback branch on this flag.
			this.hasOneselfStartPage = platformSdk.hasSplashPage();
		}
	}

	public void initPlatform(OnBellaLioInitCompleteListener onBellaLioInitCompleteListener) {
		this.mOnBellaLioInitCompleteListener = onBellaLioInitCompleteListener;
		if(null != mPlatformSdk){
			mPlatformSdk.initPlatformSdk(mActivity, mBellalioSdkSetting, mPlatformCallBackListener);
			// Returning here leaves the next step to mPlatformCallBackListener, so the dialog
			// appears only after INIT_SUCC arrives.
			if(hasOneselfStartPage){
				return;
			}
		}
		initBellalioSdk();
	}
	
	PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {
		@Override
		public void callBack(int status, String desc) {
			switch (status) {
			case PlatfromStatusCode.INIT_SUCC:
				if(hasOneselfStartPage){
					initBellalioSdk();
				}
				break;
			case PlatfromStatusCode.INIT_FAIL:
				break;
			}
		}
	};
	
	private void initBellalioSdk() {
		// Uses runOnUiThread so the dialog is built and shown on the UI thread, whichever thread
		// calls initBellalioSdk.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkDialog sdkDialog = new SdkDialog(mActivity, UtilResources.getStyleId("ll_full_screen_dialog"));
				InitView initView = new InitView(mActivity, sdkDialog,
								mBellalioSdkSetting, mOnBellaLioInitCompleteListener);
				sdkDialog.setContentView(initView.getMainView());
				sdkDialog.setCanceledOnTouchOutside(false);
				sdkDialog.setCancelable(false);
				sdkDialog.show();
			}
		});
	}
	
	public interface OnBellaLioInitCompleteListener {

		void onBellaLioInitComplete();
	}

}
