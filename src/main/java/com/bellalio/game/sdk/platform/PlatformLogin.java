/*
 * Runs a login either through a platform SDK or through the SDK's own login screen, then reports
 * the result to the caller's SDKCallBackListener with code 210 for success, 211 for failure and
 * 212 for cancel. When the lock status in the setting is 2, the platform SDK logs in on the UI
 * thread. Its success callback prefixes the returned id with the platform name and posts it to the
 * /platform/login endpoint. A reply with status 1 is turned into LoginData and passed to
 * LoginComplete, and a BindTipsDialog may be shown before 210 is reported.
 */
package com.bellalio.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.TwitterRestClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.task.NewFetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.bellalio.game.sdk.task.bellalio.LoginComplete;
import com.bellalio.game.sdk.task.bellalio.LoginData;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.view.user.BindTipsDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录 
 * @Description: PlatformLogin 
 */
public class PlatformLogin {

	private Activity mActivity;
	private IPlatformSdk mPlatformSdk;
	private String mPlatform;
	private SDKCallBackListener mOnLoginListener;
	private BellalioSdkSetting mBellaLioSdkSetting;
	public PlatformLogin(Activity activity,BellalioSdkSetting bellaLioSdkSetting,IPlatformSdk platformSdk,SDKCallBackListener onLoginListener) {
		this.mActivity = activity;
		this.mBellaLioSdkSetting = bellaLioSdkSetting;
		this.mPlatformSdk = platformSdk;
		this.mPlatform = SdkManager.defaultSDK().getPlatformName();
		this.mOnLoginListener = onLoginListener;
	}
	
	public void platformLogin(){
		// Only status 2 goes through the platform SDK; any other value opens SDKActivity at the
		// login position instead.
		if(SdkManager.defaultSDK().getBellalioSdkSetting().getLockLoginCannelStatus() == 2){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					platformLoginFinal();
				}
			});
		}else{
			Intent intent = new Intent(mActivity, SDKActivity.class);
			intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_LOGIN);
			mActivity.startActivity(intent);
		}
	}
	
	private void platformLoginFinal() {
		// With no platform SDK, nothing happens and the listener is never called.
		if(null != mPlatformSdk){
			mPlatformSdk.loginPlatformSdk(mActivity, mBellaLioSdkSetting, mPlatformCallBackListener);
		}
	}
	
	PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {
		@Override
		public void callBack(int status, String desc) {
			switch (status) {
			case PlatfromStatusCode.LOGIN_SUCCESS:
				// For example, platform name "demo" with desc "42" gives the openid "demo_42".
				final String openid = mPlatform + "_" + desc;
				platformLoginBellaLio(openid);
				break;
			case PlatfromStatusCode.LOGIN_CANCEL:
				mOnLoginListener.callBack(212,"取消登录");
				break;
			// Any other status, including the init codes, counts as a failure and passes desc on
			// with code 211.
			default:
				mOnLoginListener.callBack(211, desc);
				break;
			}
		}
	};
	
	@SuppressWarnings("unchecked")
	private void platformLoginBellaLio(final String openid){
		final Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("openId", openid);
		// Ids that start with anzhi get no progress dialog; onFinish repeats the same test, so it
		// dismisses only a dialog that was shown.
		if(!openid.startsWith("anzhi")){
			Utils.getInstance().showProgress(mActivity,"加载中");
		}
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/platform/login"),
				new NewFetchSdkUrlParams(mActivity).fetchParams(postMap),
				new SdkAsyncHttpStandardResponseHandler() {
					@Override
					public void onSuccess(int state, Map<String, String> headers, byte[] body) {
						// The body is decoded as JSON into a map; a non-200 state or a null map
						// falls to the generic failure branch.
						final Map<String, Object> dataMap = (Map<String, Object>) new JsonObjectCoder().decode(new String(body), null);
						if(state == 200 && null != dataMap){
							// The reply must carry status, and with status 1 it must also carry
							// password, userId, account, gameName and sign, because each is read
							// with toString.
							int status = Integer.parseInt(dataMap.get("status").toString());
							if(status == 1){
								MD5Decode md5Decode = new MD5Decode();
								String password = dataMap.get("password").toString();
								// The server's password field goes through authcodeDecode with a
								// null second argument before it is stored in LoginData.
								String decodePassword = md5Decode.authcodeDecode(password, null);
								boolean isBindPhone = false;
								Object tempIsBindPhone = dataMap.get("isBindPhone");
								// isBindPhone is optional: if it is absent it counts as false, and
								// only the value 1 counts as true.
								if(null != tempIsBindPhone){
									if(Integer.parseInt(tempIsBindPhone.toString()) == 1){
										isBindPhone = true;
									}
								}
								LoginData loginData = new LoginData(
										dataMap.get("userId").toString(),
										dataMap.get("account").toString(),
										dataMap.get("gameName").toString(),
										decodePassword,
										dataMap.get("sign").toString(),
										isBindPhone
								);
								// The success code is reported only after LoginComplete calls
								// back, and it carries the message LoginComplete supplies.
								LoginComplete.getInstance().onCompletes(mActivity, loginData,true,new LoginComplete.OnHandleCompleteListener() {
									@Override
									public void onHandleComplete(final String msg) {
										final String DIALOG_TIPS_JSON_KEY= "dialogTips";
										// Without a dialogTips object, the login finishes at once
										// with 210.
										if(dataMap.containsKey(DIALOG_TIPS_JSON_KEY) && null != dataMap.get(DIALOG_TIPS_JSON_KEY)){
											Map<String, Object> dialogTipsMap = (Map<String, Object>) dataMap.get(DIALOG_TIPS_JSON_KEY);
											boolean isCancelTips = Boolean.parseBoolean(dialogTipsMap.get("isCancelTips").toString());
											int type = Integer.parseInt(dialogTipsMap.get("type").toString());
											// If the tip can be cancelled and UserCookies says not
											// to show this type, the dialog is skipped; otherwise
											// the dialog is shown and 210 is sent only when it
											// closes.
											if(isCancelTips && UserCookies.getInstance(mActivity).isNotShowTipsDialog(type)){
												mOnLoginListener.callBack(210,msg);
											}else{
												String tipsMsg = dialogTipsMap.get("msg").toString();
												String btnText = dialogTipsMap.get("btnText").toString();
												String linkUrl = dialogTipsMap.get("linkUrl").toString();
												new 	BindTipsDialog(mActivity, type, tipsMsg, btnText, linkUrl, isCancelTips,new BindTipsDialog.OnCloseListener() {
													@Override
													public void onCloseListener() {
														mOnLoginListener.callBack(210,msg);
													}
												}).show();
											}
										}else{
											mOnLoginListener.callBack(210,msg);
										}
										
									}
								});
							}else{
								String errMsg =  dataMap.get("msg").toString();
								Utils.getInstance().toast(mActivity, errMsg);
								mOnLoginListener.callBack(211, errMsg);
							}
						}else{
							Utils.getInstance().toast(mActivity, "登录失败");
							mOnLoginListener.callBack(211, "登录失败");
						}
					}
					
					@Override
					public void onFailure(int state, Map<String, String> headers, byte[] errBody,Throwable error) {
						Utils.getInstance().toast(mActivity, "登录失败");
						mOnLoginListener.callBack(211, "登录失败");
					}
					
					@Override
					public void onFinish() {
						if(!openid.startsWith("anzhi")) {
							Utils.getInstance().dissmissProgress();
						}
					}
					
				});
    }

}
