/*
 * Each call answers its listener at once on the caller's thread, with no channel app, network or
 * delay. The switches and last-seen fields are static, so every instance shares them and they keep
 * their values across tests until reset. commitGameRole stores the role and never answers its
 * listener.
 */
package com.bellalio.game.sdk.stub;

import android.app.Activity;

import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.data.bean.GameRoleInfo;
import com.bellalio.game.sdk.platform.IPlatformSdk;
import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;
import com.bellalio.game.sdk.platform.PayData;
import com.bellalio.game.sdk.platform.PlatformCallBackListener;
import com.bellalio.game.sdk.platform.PlatfromStatusCode;
import com.cd.ll.game.sdk.SDKCallBackListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a channel (platform) SDK that a game hands in, loaded by AutoSdkPlugin from
 * 6l_sdk_plugin_config.xml. Login reports status 3 with {@link #platformUserId} (4 when a test sets
 * {@link #loginCancel}); pay answers {@link #payResult}, unpaid (PAY_CANCEL) unless a test sets it;
 * exitGame reports 243. Every call is recorded in {@link #calls}.
 */
public class StubPlatformSdk implements IPlatformSdk {

	/** Test switches. */
	public static volatile boolean loginCancel = false;
	public static volatile String platformUserId = "10086";
	public static volatile int payResult = PlatfromStatusCode.PAY_CANCEL;

	/** Names of the calls received, in order. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public static volatile PayData lastPayData;
	public static volatile GameRoleInfo lastGameRole;

	private final StubPlatformSdkLifecycle lifecycle = new StubPlatformSdkLifecycle();
	private SDKCallBackListener onLogoutListener;

	public StubPlatformSdk() {
	}

	@Override
	public void initPlatformSdk(Activity activity, BellalioSdkSetting bellalioSdkSetting, PlatformCallBackListener mPlatformCallBackListener) {
		calls.add("initPlatformSdk");
		mPlatformCallBackListener.callBack(PlatfromStatusCode.INIT_SUCC, "初始化成功");
	}

	@Override
	public void loginPlatformSdk(Activity activity, BellalioSdkSetting bellalioSdkSetting, PlatformCallBackListener mPlatformCallBackListener) {
		calls.add("loginPlatformSdk");
		if (loginCancel) {
			mPlatformCallBackListener.callBack(PlatfromStatusCode.LOGIN_CANCEL, "取消登录");
		} else {
			mPlatformCallBackListener.callBack(PlatfromStatusCode.LOGIN_SUCCESS, platformUserId);
		}
	}

	@Override
	public void payPlatformSdk(Activity currentActivity, PayData payData, BellalioSdkSetting bellalioSdkSetting, PlatformCallBackListener platformCallBackListener) {
		calls.add("payPlatformSdk");
		lastPayData = payData;
		int result = payResult;
		platformCallBackListener.callBack(result, result == PlatfromStatusCode.PAY_SUCCESS ? payData.getBellalioOrderNum()
				: result == PlatfromStatusCode.PAY_CANCEL ? "取消支付" : "支付失败");
	}

	/** A logout in the channel SDK: reported to the game's logout listener as 215. */
	@Override
	public void logout() {
		calls.add("logout");
		if (null != onLogoutListener) {
			onLogoutListener.callBack(215, "用户退出");
		}
	}

	@Override
	public void showFloatView(Activity activity) {
		calls.add("showFloatView");
	}

	@Override
	public void closeFloatView(Activity activity) {
		calls.add("closeFloatView");
	}

	@Override
	public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {
		calls.add("setOnLogoutListener");
		this.onLogoutListener = onLogoutListener;
	}

	@Override
	public void onBellaLioInitComplete(Activity activity, BellalioSdkSetting setting) {
		calls.add("onBellaLioInitComplete");
	}

	@Override
	public void commitGameRole(GameRoleInfo gameRoleInfo, SDKCallBackListener onGameRoleListener) {
		calls.add("commitGameRole");
		lastGameRole = gameRoleInfo;
	}

	@Override
	public IPlatformSdkLifecycle getLifecycle() {
		return lifecycle;
	}

	@Override
	public String getPlatformName() {
		return "stub";
	}

	@Override
	public boolean hasSplashPage() {
		return false;
	}

	@Override
	public String getPayWayCode() {
		return "stub_pay";
	}

	@Override
	public void exitGame(Activity currentActivity, SDKCallBackListener sdkCallBackListener) {
		calls.add("exitGame");
		sdkCallBackListener.callBack(243, "退出游戏");
	}
}
