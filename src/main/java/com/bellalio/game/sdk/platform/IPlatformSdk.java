package com.bellalio.game.sdk.platform;

import android.app.Activity;

import com.cd.ll.game.sdk.SDKCallBackListener;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.data.bean.GameRoleInfo;

/**
 * 平台SDK接口
 */
public interface IPlatformSdk {
	
	/**
	 * 初始化
	 * @param activity
	 * @param bellalioSdkSetting
	 * @param mPlatformCallBackListener
	 */
	void initPlatformSdk(Activity activity,BellalioSdkSetting bellalioSdkSetting,PlatformCallBackListener mPlatformCallBackListener);
	/**
	 * Results arrive through the listener, and PlatformLogin expects status 3 (desc holds the
	 * platform user id) or 4 (cancel).
	 */
	void loginPlatformSdk(Activity activity,BellalioSdkSetting bellalioSdkSetting,PlatformCallBackListener mPlatformCallBackListener);
	/**
	 * 支付
	 * @param currentActivity
	 * @param payData
	 * @param bellalioSdkSetting 
	 * @param platformCallBackListener 
	 */
	void payPlatformSdk(Activity currentActivity, PayData payData,
			BellalioSdkSetting bellalioSdkSetting, PlatformCallBackListener platformCallBackListener);
	
	void logout();
	
	/**
	 * 显示悬浮窗
	 * @param activity
	 */
	void showFloatView(Activity activity);
	
	/**
	 * 关闭悬浮窗
	 * @param activity
	 */
	void closeFloatView(Activity activity);
	
	/**
	 * 设置注销监听
	 * @param onLogoutListener
	 */
	void setOnLogoutListener(SDKCallBackListener onLogoutListener);
	
	/**
	 * 初始化完成
	 * @param activity
	 * @param setting
	 */
	void onBellaLioInitComplete(Activity activity, BellalioSdkSetting setting);
	
	/**
	 * 玩家提交游戏角色信息
	 * @param gameRoleInfo
	 * @param onGameRoleListener
	 */
	void commitGameRole(GameRoleInfo gameRoleInfo, SDKCallBackListener onGameRoleListener);
	
	/**
	 * 返回平台SDK生命周期
	 * @return
	 */
	IPlatformSdkLifecycle getLifecycle();
	
	/**
	 * 返回平台名称
	 * @return
	 */
	String getPlatformName();

	/**
	 * When true, PlatformInit waits for init status 1 before showing its own init dialog.
	 */
	boolean hasSplashPage();
	
	/**
	 * Returns a platform-specific pay code.
	 */
	String getPayWayCode();
	
	/**
	 * The result is reported through the listener, not returned.
	 */
	void exitGame(Activity currentActivity, SDKCallBackListener sdkCallBackListener);
}
