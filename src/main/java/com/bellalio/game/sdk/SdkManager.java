/*
 * Acts as the single entry point the game calls into: one shared instance stores the settings, the
 * current Activity and the game's callback listeners. It forwards application and activity
 * lifecycle events to a pluggable platform layer made of IPlatformApplication and IPlatformSdk.
 * The application hooks run first, and attachBaseContext may load both platform objects through
 * AutoSdkPlugin. initSDK then picks the platform SDK, settles the platform and channel names,
 * hands the SDK to PlatformPay and starts PlatformInit. login and the floating-button methods
 * depend on the settings initSDK stored, and onDestroy drops every reference, including the shared
 * instance.
 */
package com.bellalio.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.VolleySingleton;
import com.cd.ll.game.common.util.ApkCommentChannelHelper;
import com.cd.ll.game.common.util.UtilResources;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.cd.ll.game.sdk.SDKCallbackListenerNullException;
import com.bellalio.game.sdk.autosdf.AutoSdkPlugin;
import com.bellalio.game.sdk.bulletin.BulletinDialog;
import com.bellalio.game.sdk.crash.CrashHandler;
import com.bellalio.game.sdk.data.InitDataContainer;
import com.bellalio.game.sdk.data.LoginDataContainer;
import com.bellalio.game.sdk.data.bean.GameRoleInfo;
import com.bellalio.game.sdk.platform.IPlatformApplication;
import com.bellalio.game.sdk.platform.IPlatformSdk;
import com.bellalio.game.sdk.platform.PayData;
import com.bellalio.game.sdk.platform.PlatformInit;
import com.bellalio.game.sdk.platform.PlatformLogin;
import com.bellalio.game.sdk.platform.PlatformPay;
import com.bellalio.game.sdk.task.bellalio.UpdateGameRoleTask;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.floating.FloatingViewWindow;
import com.bellalio.game.sdk.widget.notify.NotifyView;

import java.lang.reflect.Method;

/**
 * SDK管理器
 */
public class SdkManager {

    /**
     * Only SDK_VERSION_NAME is read in this class, by the log line at the start of initSDK.
     */
    public static final int SDK_VERSION_CODE = 12;
    public static final String SDK_VERSION_NAME = "v2.1.3";

    /**
     * 开发者appId配置信息
     */
    private BellalioSdkSetting mBellaLioSdkSetting;

    /**
     * 上下文Activity
     */
    private Activity mActivity;

    /**
     * Shared log tag used by every Log.i call in this class.
     */
    public static String BellaLioTag = "bellalioSdk";

    /**
     * 跑马灯视图及其开关；BaiduPushMessageReceiver 在两者就绪时播放，否则只把消息排队
     */
    public static NotifyView notifyMsgView;
    public static boolean isShowingNitifyMsg;

    /**
     * Created lazily in defaultSDK and set back to null by onDestroy.
     */
    private static SdkManager sdkManager;

    private SdkManager() {
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check under the class lock stops two threads that both saw null from each building
     * one. After onDestroy clears the field, the next call creates a new manager with empty state.
     */
    public static SdkManager defaultSDK() {
        if (sdkManager == null) {
            synchronized (SdkManager.class) {
                if (sdkManager == null) {
                    sdkManager = new SdkManager();
                }
            }
        }
        return sdkManager;
    }

    /**
     * Set once: applyPlatformSdk ignores later values while this is non-null, initSDK fills it
     * from AutoSdkPlugin when the game supplied none, and onDestroy clears it.
     */
    private IPlatformSdk mPlatformSdk;// 平台操作抽象接口

    /*客户设置的回调侦听器*/
    private SDKCallBackListener mOnInitListener;
    /**
     * Stored by initSDK, login, setOnLogoutListener and pay, exposed through the getters at the
     * end of the class, and cleared in onDestroy.
     */
    private SDKCallBackListener mOnLoginListener;
    private SDKCallBackListener mOnLogoutListener;
    private SDKCallBackListener mOnPayListener;

    /**
     * The first value wins: a second call is ignored while one is set, so the platform SDK cannot
     * be replaced until onDestroy clears it.
     */
    public void applyPlatformSdk(IPlatformSdk platformSdk) {
        if (null != mPlatformSdk) {
            return;
        }
        mPlatformSdk = platformSdk;
    }

    private long mLastPayClickTime;// 上次支付点击事件
    /**
     * Minimum gap between accepted pay calls, in milliseconds, checked at the top of pay.
     */
    private static final long PAY_CLICK_INTERVAL_TIME = 3000;

    /**
     * Default platform name. initSDK replaces it when the platform SDK reports a non-empty name,
     * and it is the fallback channel.
     */
    private String mPlatformName = "bellalio";

    /**
     * Static so that getChannel can be static; only initChannel assigns it.
     */
    private static String mChannel;

    /**
     * Built on the first successful show by handlerShowBellaLioFloatingView and reused after that.
     */
    private FloatingViewWindow mFloatingViewWindow;

    /**
     * Remembers that the game asked for the floating button, so onResume can show it again after
     * onPause hid it.
     */
    private boolean isUserShowFloatingView = false;

    /**
     * Reads the channel through ApkCommentChannelHelper with mActivity, so it must run after
     * initSDK stores the activity. A null or empty result falls back to the platform name, which
     * is why initSDK calls this only after correcting mPlatformName.
     */
    private void initChannel() {
        mChannel = ApkCommentChannelHelper.getChannel(mActivity);
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = mPlatformName;
        }
    }

    /**
     * Follows the same first-wins rule as mPlatformSdk. attachBaseContext may fill it from
     * AutoSdkPlugin, and onDestroy clears it.
     */
    private IPlatformApplication mPlatformApplication;// 平台操作抽象接口

    public void applyPlatformApplication(IPlatformApplication platformApplication) {
        if (null != mPlatformApplication) {
            return;
        }
        mPlatformApplication = platformApplication;
    }

    /**
     程序创建
     */
    public void applicationOnCreate(Application application, Object... params) {
        // Sets up the shared Volley queue and the crash handler with the Application before
        // forwarding to the platform application. The extra params are passed through unchanged.
        Log.i(BellaLioTag, "SDK Application Lifecycle ->  onCreate");
        VolleySingleton.initialize(application);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(application);
        if (null != mPlatformApplication) {
            mPlatformApplication.onCreate(application, params);
        }
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        Log.i(BellaLioTag, "SDK Application Lifecycle ->  attachBaseContext");
        // When the game registered no platform application, AutoSdkPlugin supplies one. The plugin
        // is initialised here only if the game also registered no platform SDK. The forward below
        // is skipped when no application was obtained.
        if (null == mPlatformApplication) {
            // 判断游戏方是否已自行初始化平台接口
            if (null == mPlatformSdk) {
                AutoSdkPlugin.getInstance().init(application);
            }
            mPlatformApplication = AutoSdkPlugin.getInstance().getAutoPlatformApplication();
        }
        // 调用平台接入方法
        if (null != mPlatformApplication) {
            mPlatformApplication.attachBaseContext(application, base);
        }
    }

    public void applicationOnConfigurationChanged(Configuration newConfig) {
        Log.i(BellaLioTag, "SDK Application Lifecycle ->  onConfigurationChanged");
        // 调用平台接入方法
        if (null != mPlatformApplication) {
            try {
                // Looked up by reflection, so an implementation without a public
                // onConfigurationChanged(Configuration) is simply skipped. getMethod throws
                // NoSuchMethodException and the catch only logs it, as it does any exception the
                // call throws.
                Method md = mPlatformApplication.getClass().getMethod(
                        "onConfigurationChanged", Configuration.class);
                md.invoke(mPlatformApplication, newConfig);
            } catch (Exception e) {
                Log.i(BellaLioTag, "call onConfigurationChanged > e = " + e.toString());
            }
        }
    }

    public void applicationOnTerminate() {
        Log.i(BellaLioTag, "SDK Application Lifecycle ->  onTerminate");
        // 调用平台接入方法
        if (null != mPlatformApplication) {
            try {
                // Same reflective pattern: a missing public no-argument onTerminate, or any
                // exception it throws, is logged and ignored.
                Method md = mPlatformApplication.getClass().getMethod("onTerminate");
                md.invoke(mPlatformApplication);
            } catch (Exception e) {
                Log.i(BellaLioTag, "call onTerminate > e = " + e.toString());
            }
        }
    }

    /**
     * 初始化
     */
    public void initSDK(Activity activity, BellalioSdkSetting bellalioSdkSetting, SDKCallBackListener callBackListener) throws SDKCallbackListenerNullException {

        Log.i(BellaLioTag, "initSDK -> " + SdkManager.SDK_VERSION_NAME);

        // A null listener is the only case thrown as an exception. A null activity or null
        // settings is reported through the listener with 103 instead.
        if (callBackListener == null) throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");

        if (activity == null) {
            callBackListener.callBack(103, "Context 上下文不存在");
            return;
        }

        if (null == bellalioSdkSetting) {
            callBackListener.callBack(103, "BellalioSdkSetting不能为空");
            return;
        }

        mBellaLioSdkSetting = bellalioSdkSetting;

        // Copies the debug flag into the shared SdkUrl static before any network work below.
        SdkUrl.DEBUG = bellalioSdkSetting.isDEBUG();

        mActivity = activity;

        mOnInitListener = callBackListener;

        // The boolean result is not used here, unlike in login and pay, so initialisation goes on
        // when offline.
        Utils.getInstance().checkNet(mActivity);

        /**
         * 保持activity的资源，以备R.XXX 使用
         */
        UtilResources.initResourcesContext(mActivity);

        /** ------------------------平台Sdk接入--------------------- **/

        // 判断游戏方是否已自行初始化平台接口
        if (null == mPlatformSdk) {
            // Runs only when the game did not call applyPlatformSdk. mPlatformApplication is
            // passed as it is and may be null if no application hook filled it.
            mPlatformSdk = AutoSdkPlugin.getInstance().getAutoPlatformSdk(mPlatformApplication);
        }

        // 平台名称修正
        if (null != mPlatformSdk && !TextUtils.isEmpty(mPlatformSdk.getPlatformName())) {
            mPlatformName = mPlatformSdk.getPlatformName();
        }

        // 渠道名修正
        initChannel();

        Log.i(BellaLioTag, "platformName = " + mPlatformName + " _ channel = " + mChannel);

        // 传递注销侦听器
        if (null != mPlatformSdk && null != mOnLogoutListener) {
            // Passes on a logout listener registered before initSDK, because setOnLogoutListener
            // could only hand it to a platform SDK that already existed.
            mPlatformSdk.setOnLogoutListener(mOnLogoutListener);
        }

        // 给支付模块设置平台接口
        PlatformPay.getInstance().setPlatformSdk(mPlatformSdk);

        // PlatformInit receives the platform SDK even when it is null. The platform SDK's own
        // completion hook runs only once PlatformInit reports completion, and it reads mActivity
        // and the settings at that moment.
        PlatformInit platformInit = new PlatformInit(activity, bellalioSdkSetting, mPlatformSdk);
        platformInit.initPlatform(new PlatformInit.OnBellaLioInitCompleteListener() {
            @Override
            public void onBellaLioInitComplete() {
                if (null != mPlatformSdk) {
                    mPlatformSdk.onBellaLioInitComplete(mActivity, mBellaLioSdkSetting);
                }
            }
        });


    }

    /**
     * 登陆
     *
     * @param listener 客户设置的回调侦听器
     */
    public void login(final Activity activity, SDKCallBackListener listener) throws SDKCallbackListenerNullException {

        // Stored before any check, so the bulletin dialog and later floating-view calls use this
        // activity even if the call then fails.
        mActivity = activity;

        if (listener == null)
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");

        mOnLoginListener = listener;

        // Treated as not initialised when the settings are missing or any of appid, appkey,
        // private key or channel is empty; this reports 103 with no exception.
        if (null == mBellaLioSdkSetting
                || Utils.getInstance().isEmpty(mBellaLioSdkSetting.getAppid())
                || Utils.getInstance().isEmpty(mBellaLioSdkSetting.getAppkey())
                || Utils.getInstance().isEmpty(mBellaLioSdkSetting.getPrivateKey())
                || Utils.getInstance().isEmpty(getChannel())) {
            mOnLoginListener.callBack(103, "未初始化SDK！");
            return;
        }

        // Offline reports 211 and starts neither the dialog nor the platform login.
        if (!Utils.getInstance().checkNet(activity)) {
            mOnLoginListener.callBack(211, "网络不可用");
            return;
        }

        // A non-empty bulletin URL from the init data puts a BulletinDialog in front of login. The
        // platform login then starts only from the dialog's onClose, which is why the same
        // PlatformLogin construction appears in both branches.
        String bulletinUrl = InitDataContainer.getInstance().getBulletinUrl();

        if (TextUtils.isEmpty(bulletinUrl)) {
            PlatformLogin platformLogin = new PlatformLogin(activity, mBellaLioSdkSetting, mPlatformSdk, mOnLoginListener);
            platformLogin.platformLogin();
        } else {
            BulletinDialog bulletinDialog = new BulletinDialog(mActivity, bulletinUrl, new BulletinDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    PlatformLogin platformLogin = new PlatformLogin(activity, mBellaLioSdkSetting, mPlatformSdk, mOnLoginListener);
                    platformLogin.platformLogin();
                }
            });

            bulletinDialog.show();
        }
    }

    /**
     * Static slot for the latest order, replaced on each pay call that passes every check.
     */
    public static PayData payData;

    public void pay(Activity context, float money, String productName, String serverId, String roleId, String roleName, String extInfo, SDKCallBackListener callBackListener) throws SDKCallbackListenerNullException {

        // The timestamp is updated before any validation, so a call rejected below still starts a
        // new 3000 ms window. Example: a call at t=10000 is accepted, one at t=12500 (2500 ms
        // later) returns silently with no callback, and one at t=13000 passes.
        if (System.currentTimeMillis() - mLastPayClickTime < PAY_CLICK_INTERVAL_TIME) {
            return;
        }

        mLastPayClickTime = System.currentTimeMillis();

        if (callBackListener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }

        // Every validation failure reports 222. mOnPayListener is replaced only after the
        // activity, network and login checks all pass.
        if (context == null) {
            callBackListener.callBack(222, "Context 上下文不存在");
            return;
        }

        mActivity = context;

        if (!Utils.getInstance().checkNet(context)) {
            callBackListener.callBack(222, "网络不可用");
            return;
        }

        // The login state comes from UserCookies, not from anything stored in this class.
        if (!UserCookies.getInstance(context).isLogin()) {
            callBackListener.callBack(222, "玩家未登录");
            return;
        }

        mOnPayListener = callBackListener;

        payData = new PayData();
        payData.setExtInfo(extInfo);
        payData.setMoney(money);
        payData.setProductName(productName);
        payData.setRoleId(roleId);
        payData.setRoleName(roleName);
        payData.setServerId(serverId);

        // Only the activity is passed. The order details are left in the static payData set just
        // above, and the platform SDK was handed to PlatformPay in initSDK.
        PlatformPay.getInstance().platformPay(context);
    }

    /**
     * 上报游戏角色信息
     */
    public void reportGameRole(Activity activity, GameRoleInfo gameRoleInfo, SDKCallBackListener listener) throws SDKCallbackListenerNullException {

        // Both null cases throw SDKCallbackListenerNullException, including missing role info.
        if (listener == null)
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        if (gameRoleInfo == null)
            throw new SDKCallbackListenerNullException("角色信息对象为空（gameRoleInfo）为空！");


        // The game's listener goes only to UpdateGameRoleTask. The platform SDK then gets the same
        // role info with a null listener.
        UpdateGameRoleTask.getInstance(activity).updateGameRole(listener,
                gameRoleInfo.getServerId(), gameRoleInfo.getServerName(), gameRoleInfo.getRoleId(),
                gameRoleInfo.getRoleName(), gameRoleInfo.getRoleLevel());

        if (null != mPlatformSdk) {
            mPlatformSdk.commitGameRole(gameRoleInfo, null);
        }

    }

    /**
     * 显示浮标
     */
    public void showFloatingButton(Activity context) {

        mActivity = context;

        // Floating status 1 selects the SDK's own window, handled inside this helper, and status 2
        // selects the platform float view below. Any other value shows neither, but the request is
        // still remembered for onResume.
        handlerShowBellaLioFloatingView(true);

        isUserShowFloatingView = true;

        if (null != mFloatingViewWindow) {
            // Refreshes the items of a window that already exists. On the first show the window is
            // created inside the helper call above, if that show went ahead.
            mFloatingViewWindow.refItemsData();
        }

        // 判断是否需要显示平台浮标
        if (null != mPlatformSdk && null != mBellaLioSdkSetting
                && mBellaLioSdkSetting.getLockFloatingCannelStatus() == 2) {
            mPlatformSdk.showFloatView(context);
        }
    }

    /**
     * 隐藏
     */
    public void hideFloatingButton() {

        // Clearing the flag below stops onResume from bringing the button back. The platform view
        // is closed with the last stored activity.
        handlerShowBellaLioFloatingView(false);

        isUserShowFloatingView = false;

        // 判断是否需要隐藏平台浮标
        if (null != mPlatformSdk && null != mBellaLioSdkSetting
                && mBellaLioSdkSetting.getLockFloatingCannelStatus() == 2) {
            mPlatformSdk.closeFloatView(mActivity);
        }
    }

    /**
     * Does nothing unless the settings exist with floating status 1. Showing needs a logged-in
     * user and a non-null floating item list from the login data. The window is built once on
     * mActivity and reused, so it stays tied to the activity present at the first show. Hiding
     * before any show only logs.
     */
    private void handlerShowBellaLioFloatingView(boolean isShow) {

        if (null == mBellaLioSdkSetting
                || mBellaLioSdkSetting.getLockFloatingCannelStatus() != 1)
            return;

        if (isShow) {
            Log.i(BellaLioTag, "开始悬浮框调用");
            if (!UserCookies.getInstance(mActivity).isLogin() || null == LoginDataContainer.getInstance().getFloatingItemList()) {
                Log.i(BellaLioTag, "悬浮框调用异常:请先登录");
                return;
            }
            if (mFloatingViewWindow == null) {
                mFloatingViewWindow = new FloatingViewWindow(mActivity);
            }
            mFloatingViewWindow.showFloatingView();

        } else {
            if (mFloatingViewWindow == null) {
                Log.i(BellaLioTag, "悬浮框隐藏失败（当前没有显示）");
                return;
            }
            mFloatingViewWindow.hideFloatingView();
        }
    }

    /**
     * On Pause
     */
    public void onPause(Activity activity) {

        // Hides the SDK's floating window but leaves isUserShowFloatingView set, which is what
        // lets onResume show it again.
        Log.i(BellaLioTag, "SDK Lifecycle ->  onPause");

        // 隐藏浮标
        handlerShowBellaLioFloatingView(false);

        // Each lifecycle forward checks both the platform SDK and its lifecycle object, since
        // either may be null.
        if (null != mPlatformSdk && null != mPlatformSdk.getLifecycle()) {
            mPlatformSdk.getLifecycle().onPause(activity);
        }

    }

    /**
     * On Resume
     */
    public void onResume(Activity activity) {

        Log.i(BellaLioTag, "SDK Lifecycle -> onResume... isUserShowFloatingView = " + isUserShowFloatingView);

        // Restores the window only when showFloatingButton was the last show or hide call.
        if (isUserShowFloatingView) {
            handlerShowBellaLioFloatingView(true);
        }

        if (null != mPlatformSdk && null != mPlatformSdk.getLifecycle()) {
            mPlatformSdk.getLifecycle().onResume(activity);
        }

    }

    /**
     * On Restart
     */
    public void onRestart(Activity activity) {

        Log.i(BellaLioTag, "SDK Lifecycle -> onRestart");

        if (null != mPlatformSdk && null != mPlatformSdk.getLifecycle()) {
            mPlatformSdk.getLifecycle().onRestart(activity);
        }

    }

    /**
     * On Start
     */
    public void onStart(Activity activity) {

        Log.i(BellaLioTag, "SDK Lifecycle ->  onStart");
        if (null != mPlatformSdk && null != mPlatformSdk.getLifecycle()) {
            try {
                // Invoked by reflection like the application hooks, so a lifecycle object without
                // a public onStart(Activity) is skipped with a log line instead of failing.
                Method md = mPlatformSdk.getLifecycle().getClass().getMethod("onStart", Activity.class);
                md.invoke(mPlatformSdk.getLifecycle(), activity);
            } catch (Exception e) {
                Log.i(BellaLioTag, "call onStart > e = " + e.toString());
            }
        }

    }

    /**
     * On Stop
     */
    public void onStop(Activity activity) {

        Log.i(BellaLioTag, "SDK Lifecycle ->  onStop");

        if (null != mPlatformSdk && null != mPlatformSdk.getLifecycle()) {
            mPlatformSdk.getLifecycle().onStop(activity);
        }

    }

    /**
     * On Destroy
     */
    public void onDestroy(Activity activity) {

        Log.i(BellaLioTag, "SDK Lifecycle ->  onDestroy");

        if (null != mPlatformSdk && null != mPlatformSdk.getLifecycle()) {
            mPlatformSdk.getLifecycle().onDestroy(activity);
        }

        // Clearing mPlatformApplication and mPlatformSdk lets applyPlatformApplication and
        // applyPlatformSdk accept new values again. The static mChannel and payData keep their
        // values.
        mActivity = null;
        mOnInitListener = null;
        mOnLoginListener = null;
        mOnLogoutListener = null;
        mOnPayListener = null;

        mPlatformApplication = null;
        mPlatformSdk = null;

        // After this, defaultSDK builds a new manager with no settings. initSDK must run again
        // before login, which would otherwise report 103.
        sdkManager = null;

        UtilResources.destroy();
    }

    /**
     * On New Intent
     */
    public void onNewIntent(Activity activity, Intent intent) {

        Log.i(BellaLioTag, "SDK Lifecycle ->  onNewIntent");

        if (null != mPlatformSdk && null != mPlatformSdk.getLifecycle()) {
            mPlatformSdk.getLifecycle().onNewIntent(activity, intent);
        }

    }

    /**
     * On Activity Results
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i(BellaLioTag, "SDK Lifecycle ->  onActivityResult");

        if (null != mPlatformSdk && null != mPlatformSdk.getLifecycle()) {
            mPlatformSdk.getLifecycle().onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 设置注销侦听器
     */
    public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {

        Log.i(BellaLioTag, "SDK ->  setOnLogoutListener");

        // Stored even when no platform SDK exists yet; initSDK passes it on later.
        mOnLogoutListener = onLogoutListener;

        // 传递注销侦听器
        if (null != mPlatformSdk) {
            mPlatformSdk.setOnLogoutListener(mOnLogoutListener);
        }

    }

    /**
     * 退出游戏
     */
    public void exitGame(Activity activity, SDKCallBackListener sdkCallBackListener) {

        Log.i(BellaLioTag, "SDK ->  exitGame");

        // Without a platform SDK, the exit is reported straight back with 243 and a null message.
        // A null listener is tolerated here, unlike in initSDK, login, pay and reportGameRole.
        if (null != mPlatformSdk) {
            mPlatformSdk.exitGame(activity, sdkCallBackListener);
        } else {
            if (null != sdkCallBackListener) {
                sdkCallBackListener.callBack(243, null);
            }
        }

    }

    /**
     * 获取渠道名
     */
    public static String getChannel() {
        // Null until initSDK has run initChannel; login treats an empty channel as not
        // initialised.
        return mChannel;
    }

    /**
     * 获取平台配置
     */
    public BellalioSdkSetting getBellalioSdkSetting() {
        return mBellaLioSdkSetting;
    }

    /**
     * 获取初始化侦听器
     */
    public SDKCallBackListener getOnInitListener() {
        return mOnInitListener;
    }

    /**
     * 获取登录侦听器
     */
    public SDKCallBackListener getOnLoginListener() {
        return mOnLoginListener;
    }

    /**
     * 获取支付侦听器
     */
    public SDKCallBackListener getOnPayListener() {
        return mOnPayListener;
    }

    /**
     * 获取注销侦听器
     */
    public SDKCallBackListener getOnLogoutListener() {
        return mOnLogoutListener;
    }

    /**
     * 获取平台名
     */
    public String getPlatformName() {
        // Returns "bellalio" until initSDK replaces it with a non-empty name from the platform
        // SDK.
        return mPlatformName;
    }
}
