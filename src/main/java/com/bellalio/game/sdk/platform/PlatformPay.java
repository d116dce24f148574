/*
 * Runs a payment for the logged-in user: it first asks the server which pay mode to use, then
 * either opens the SDK's own pay screen or places a server order and hands it to a platform SDK.
 * Control flows from platformPay to initPayChannel, then to bellalioPay or to platfromPay,
 * bellaLioPlaceOrder, platFormSdkPay and finally mPlatformSdk.payPlatformSdk, whose result returns
 * through mPlatformCallBackListener. The singleton fields mActivity, mPayWayCode and mPayWebView,
 * along with the global SdkManager.payData, carry state between these steps. Results go to the
 * game's OnPayListener, with 223 on success or submission, 221 on cancel and 222 on failure.
 */
package com.bellalio.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.TwitterRestClient;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.task.NewFetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.bellalio.game.sdk.util.BellaLioProgress;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.util.data.PayBundleKey;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.view.pay.PayWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 平台支付
 */
public class PlatformPay {
    /**
     * Lazily created shared instance, handed out only through getInstance.
     */
    private static PlatformPay mInstance;
    /**
     * Read once in the constructor and passed to the platform SDK on each payment.
     */
    private BellalioSdkSetting mBellaLioSdkSetting;
    /**
     * 平台接口
     */
    private IPlatformSdk mPlatformSdk;
    /**
     * 支付活动
     */
    private Activity mActivity;
    /**
     * 支付方式代码
     */
    private String mPayWayCode;
    /**
     * webview页面
     */
    private PayWebView mPayWebView;

    /**
     * The second null check inside the lock keeps two threads that both saw null from creating two
     * instances.
     */
    public static PlatformPay getInstance() {
        if (mInstance == null) {
            synchronized (PlatformPay.class) {
                if (mInstance == null) {
                    mInstance = new PlatformPay();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns this so calls can be chained; the stored SDK is read by both platfromPay and
     * platFormSdkPay, so it must be set before a platform-mode payment.
     */
    public PlatformPay setPlatformSdk(IPlatformSdk platformSdk) {
        this.mPlatformSdk = platformSdk;
        return this;
    }

    /**
     * Reads the default SDK's settings, so SdkManager must be ready before the first getInstance
     * call.
     */
    private PlatformPay() {
        this.mBellaLioSdkSetting = SdkManager.defaultSDK().getBellalioSdkSetting();
    }


    /**
     * 平台支付
     */
    public void platformPay(Activity activity) {
        // Kept so payNoSuccess can build requests later, since the platform callback carries no
        // activity.
        mActivity = activity;
        this.initPayChannel(activity);
    }

    /**
     * 支付渠道初始化
     */
    private void initPayChannel(final Activity activity) {
        // An empty user ID means nobody is logged in: no request is sent and the listener gets
        // 222.
        String userID = UserCookies.getInstance(activity).getUserID();
        if (TextUtils.isEmpty(userID)) {
            Utils.getInstance().toast(activity, "玩家未登录");
            SdkManager.defaultSDK().getOnPayListener().callBack(222, "玩家未登录");
            return;
        }
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("userId", userID);
        // Dismissed in onFinish, which runs after both success and failure.
        BellaLioProgress.getInstance(activity).showProgress("加载中");
        TwitterRestClient.post(SdkUrl.getNewPayUrl("/init/paymode"), new NewFetchSdkUrlParams(activity).fetchParams(postMap), new SdkAsyncHttpStandardResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                if (statusCode == 200) {
                    String retJson = new String(response);
                    try {
                        JSONObject jsonObj = new JSONObject(retJson);
                        // A missing or non-integer payMode yields -1, which takes the platform
                        // branch like any value but 1; {"payMode":1} opens the SDK page, while
                        // {"payMode":2} or {} goes to the platform.
                        int payMode = jsonObj.optInt("payMode", -1);
                        if (payMode == 1) {
                            bellalioPay(activity);
                        } else {
                            // The platform path is moved to the UI thread, while bellalioPay is
                            // called directly from the response callback.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    platfromPay(activity);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A response that is not valid JSON is reported as 222 with the raw body
                        // and the exception text.
                        SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败 pay mode 2（retJson=" + retJson + "_error=" + e.toString() + "）");
                    }
                } else {
                    SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败 pay mode 3（statusCode=" + statusCode + "）");
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                // Error may be null, in which case an empty string is appended.
                SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败 pay mode 1（statusCode=" + statusCode + "_error=" + (null != error ? error.toString() : "") + "）");
            }

            @Override
            public void onFinish() {
                BellaLioProgress.getInstance(activity).dissmissProgress();
            }

        });
    }

    /**
     * SDK自有支付页面
     */
    private void bellalioPay(Activity activity) {
        // Opens SDKActivity at the game pay page with amount, product, extra info, server and role
        // taken from SdkManager.payData, so payData must be filled before platformPay.
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_PAY_GAME_MAIN);
        intent.putExtra(PayBundleKey.KEY_MONEY, SdkManager.payData.getMoney());
        intent.putExtra(PayBundleKey.KEY_PRDUCTNAME, SdkManager.payData.getProductName());
        intent.putExtra(PayBundleKey.KEY_EXTINFO, SdkManager.payData.getExtInfo());
        intent.putExtra(PayBundleKey.KEY_SERVERID, SdkManager.payData.getServerId());
        intent.putExtra(PayBundleKey.KEY_ROLEID, SdkManager.payData.getRoleId());
        intent.putExtra(PayBundleKey.KEY_ROLENAME, SdkManager.payData.getRoleName());
        activity.startActivity(intent);
    }

    /**
     * 平台支付
     */
    private void platfromPay(final Activity activity) {
        // Cached in a field so bellaLioPlaceOrder can add it to the order request.
        mPayWayCode = mPlatformSdk.getPayWayCode();
        bellaLioPlaceOrder(activity);
    }

    /**
     * 从服务端获取订单号
     */
    private void bellaLioPlaceOrder(final Activity activity) {
        // Same login check as initPayChannel; with no user ID no order is requested and the
        // listener gets 222.
        String userId = UserCookies.getInstance(activity).getUserID();
        if (TextUtils.isEmpty(userId)) {
            Utils.getInstance().toast(activity, "玩家未登录");
            SdkManager.defaultSDK().getOnPayListener().callBack(222, "玩家未登录");
            return;
        }
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("userId", userId);
        postMap.put("money", String.valueOf(SdkManager.payData.getMoney()));
        postMap.put("serverId", SdkManager.payData.getServerId());
        postMap.put("roleId", SdkManager.payData.getRoleId());
        postMap.put("roleName", SdkManager.payData.getRoleName());
        postMap.put("extInfo", SdkManager.payData.getExtInfo());
        // The sign covers only the entries put so far (userId, money, serverId, roleId, roleName,
        // extInfo); payWayCode and product are added afterwards and stay unsigned, so moving puts
        // across this line changes the signature.
        postMap.put("sign", SdkUrl.getSign(postMap));
        postMap.put("payWayCode", mPayWayCode);
        postMap.put("product", SdkManager.payData.getProductName());
        BellaLioProgress.getInstance(activity).showProgress("加载中");

        TwitterRestClient.post(SdkUrl.getNewPayUrl("/game/platform/order"), new NewFetchSdkUrlParams(activity).fetchParams(postMap), new SdkAsyncHttpStandardResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                if (statusCode == 200) {
                    String retJson = new String(response);
                    try {
                        JSONObject jsonObj = new JSONObject(retJson);
                        // optInt returns 0 when status is absent, so a reply without status is
                        // treated as a failure and its msg is shown.
                        int status = jsonObj.optInt("status");
                        if (status == 1) {
                            // getJSONObject and getString throw if orderInfo, orderNum or money is
                            // missing, which ends in the catch below with 222.
                            JSONObject orderInfoJsonObj = jsonObj.getJSONObject("orderInfo");
                            // Passing a null web view selects the listener branch that reports
                            // every outcome to OnPayListener itself.
                            PlatformPay.this.platFormSdkPay(activity, orderInfoJsonObj.getString("orderNum"), orderInfoJsonObj.getString("money"), null);
                        } else {
                            String errInfo = "err_info = " + jsonObj.optString("msg");
                            Utils.getInstance().toast(activity, errInfo);
                            SdkManager.defaultSDK().getOnPayListener().callBack(222, errInfo);
                        }
                    } catch (Exception e) {
                        SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败 order 2 （retJson=" + retJson + "_error=" + e.toString() + "）");
                    }
                } else {
                    SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败 order 3（statusCode=" + statusCode + "）");
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败 order 1（statusCode=" + statusCode + "_error=" + (null != error ? error.toString() : "") + "）");
            }

            @Override
            public void onFinish() {
                BellaLioProgress.getInstance(activity).dissmissProgress();
            }

        });
    }

    /**
     * 平台sdk支付
     *
     * @param activity  支付活动
     * @param orderNum  订单号
     * @param money     充值金额
     * @param payWebView webview回调
     */
    public void platFormSdkPay(Activity activity, String orderNum, String money,PayWebView payWebView) {
        // Overwritten on each call, so the listener always acts on the web view and activity of
        // the latest payment.
        this.mPayWebView = payWebView;
        this.mActivity = activity;
        // Stored so payNoSuccess can report a failed payment against this order number.
        SdkManager.payData.setBellalioOrderNum(orderNum);
        // "6.00" becomes 6.0f; non-numeric text throws NumberFormatException, which
        // bellaLioPlaceOrder's catch reports as 222.
        SdkManager.payData.setMoney(Float.valueOf(money));
        // With no platform SDK set, nothing further runs and no listener callback is made.
        if (null != mPlatformSdk) {
            mPlatformSdk.payPlatformSdk(activity, SdkManager.payData, mBellaLioSdkSetting, mPlatformCallBackListener);
        }
    }

    /**
     * 平台回调监听
     */
    private PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {
        @Override
        public void callBack(int code, String msg) {
            // With a web view, success and submission report 223 and close it, and every other
            // code only notifies the server; without one, each code also reaches OnPayListener.
            if (mPayWebView != null) {
                switch (code) {
                    case PlatfromStatusCode.PAY_SUCCESS: //支付成功
                        SdkManager.defaultSDK().getOnPayListener().callBack(223, msg);
                        mPayWebView.close();
                        break;
                    case PlatfromStatusCode.PAY_SUBMIT_ORDER: // 订单提交
                        // A submitted order is logged on the server as not yet successful with a
                        // waiting note, yet reported to the game as 223.
                        payNoSuccess("支付完成，等待结果（" + msg + ")");
                        SdkManager.defaultSDK().getOnPayListener().callBack(223, msg);
                        mPayWebView.close();
                        break;
                    case PlatfromStatusCode.PAY_CANCEL://取消支付
                        // No break: the message is replaced and falls into default, so a cancel is
                        // sent to the server like a failure.
                        msg = "取消支付";
                    default:
                        payNoSuccess(msg);
                        break;
                }
            } else {
                switch (code) {
                    case PlatfromStatusCode.PAY_SUCCESS://支付成功
                        SdkManager.defaultSDK().getOnPayListener().callBack(223, msg);
                        break;
                    case PlatfromStatusCode.PAY_SUBMIT_ORDER: // 订单提交
                        payNoSuccess("支付完成，等待结果（" + msg + ")");
                        // The game receives a fixed waiting message, while the server gets the
                        // platform's msg.
                        SdkManager.defaultSDK().getOnPayListener().callBack(223, "支付完成，等待结果");
                        break;
                    case PlatfromStatusCode.PAY_CANCEL://取消支付
                        payNoSuccess("取消支付");
                        SdkManager.defaultSDK().getOnPayListener().callBack(221, "支付已取消");
                        break;
                    // Every other code, including PAY_FAIL and the init or login codes, counts as
                    // a failure.
                    default:
                        payNoSuccess(msg);
                        SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败");
                        break;
                }
            }
        }
    };

    /**
     * 支付未成功时通知服务端
     */
    private void payNoSuccess(String msg) {
        // Returns silently when there is no activity, no payData or no order number yet, for
        // example when the order request itself failed.
        if (null == mActivity || null == SdkManager.payData || TextUtils.isEmpty(SdkManager.payData.getBellalioOrderNum())) {
            return;
        }
        Map<String, String> mainParamsMap = new HashMap<String, String>();
        mainParamsMap.put("userId", UserCookies.getInstance(mActivity).getUserID());
        mainParamsMap.put("orderNum", SdkManager.payData.getBellalioOrderNum());
        // Only userId and orderNum are signed; msg is added after the sign.
        mainParamsMap.put("sign", SdkUrl.getSign(mainParamsMap));
        mainParamsMap.put("msg", msg);
        // Fire-and-forget: both handlers are empty, so the outcome is ignored and no progress is
        // shown.
        TwitterRestClient.post(SdkUrl.getNewPayUrl("/game/nosuccess"), new NewFetchSdkUrlParams(mActivity).fetchParams(mainParamsMap), new SdkAsyncHttpStandardResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
            }
        });
    }

}
