/*
 * Shows the account screen: user name, last sign time, coin balance, and whether a phone and a
 * payment password are set; it also opens the flows that change them. initView wires the rows,
 * records this instance in a static weak reference and calls getData. getData posts the user id,
 * fills the labels from the reply and sets the static isPhoneBound and isPayPassSet flags. The
 * click handlers read those flags to pick which SDKActivity position to start. Other screens write
 * the flags and call updateView, which posts a static Runnable that relabels the weakly referenced
 * instance if it still exists.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.util.UtilDPI;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.view.center.CenterLinearLayoutView;
import com.bellalio.game.sdk.view.pay.PayCoinUserEnterView;
import com.bellalio.game.sdk.widget.SdkDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class CenterUserView extends CenterLinearLayoutView implements View.OnClickListener {
    /**
     * Kept so initView can look up children in the same tree that setContentView returned.
     */
    private View convertMainView;
    private RelativeLayout layUcenterChangePassword;
    private TextView txtUserName, txtLastSignTime, txtPhoneBound, txtPayPasswordSet;
    // 最近打开的用户中心：弱引用，界面所在的Activity关闭后仍可被回收
    private static WeakReference<CenterUserView> shownView = new WeakReference<CenterUserView>(null);
    private RelativeLayout layBindingPhoneNumber;
    private RelativeLayout laySetPayPassword;
    private LinearLayout layBellalioRecharge;
    /**
     * Holds the last /sdk/userinfo reply; replaced on each getData success callback.
     */
    private Map<String, Object> userDataMap;
    /**
     * Shared across screens: written from the userinfo reply here and by BoundPhoneView after a
     * successful binding, and read by the click handlers and update().
     */
    public static boolean isPhoneBound = false;
    /**
     * Set from the "pay_pass" field in getData; update() and setPayPass read it.
     */
    public static boolean isPayPassSet = false;
    //显示交易记录Dialog
    private SdkDialog tradingRecordDialog;
    private SdkDialog payBalanceUserEnterDialog;

    private TextView txtAccountBalance;
    private TextView txtMoneySuffix;
    /**
     * Reused to widen the recharge dialog's window after the dialog is shown.
     */
    private WindowManager.LayoutParams layoutParams;

    public CenterUserView(Activity activity) {
        super(activity);
    }

    @Override
    public View setContentView() {
        convertMainView = LayoutInflater.from(activity).inflate(
                UtilResources.getLayoutId(activity, "ll_center_user"), null);
        return convertMainView;
    }

    @Override
    public void initView() {
        layUcenterChangePassword = (RelativeLayout) convertMainView
                .findViewById(UtilResources.getId(activity,
                        "ll_ucenter_change_password"));
        layUcenterChangePassword.setOnClickListener(this);
        txtUserName = (TextView) convertMainView.findViewById(UtilResources.getId(
                activity, "ll_user_name_text"));
        txtLastSignTime = (TextView) convertMainView.findViewById(UtilResources
                .getId(activity, "ll_last_sign_time"));
        txtPhoneBound = (TextView) convertMainView.findViewById(UtilResources
                .getId(activity, "ll_phone_bound"));
        txtPayPasswordSet = (TextView) convertMainView.findViewById(UtilResources
                .getId(activity, "ll_pay_password_set"));
        txtAccountBalance = (TextView) convertMainView.findViewById(UtilResources
                .getId(activity, "ll_account_balance_text"));
        txtMoneySuffix = (TextView) convertMainView.findViewById(UtilResources
                .getId(activity, "ll_recharge_money_suffix"));

        layBindingPhoneNumber = (RelativeLayout) convertMainView
                .findViewById(UtilResources.getId(activity,
                        "ll_ucenter_binding_phone_number"));
        layBindingPhoneNumber.setOnClickListener(this);
        laySetPayPassword = (RelativeLayout) convertMainView
                .findViewById(UtilResources.getId(activity,
                        "ll_ucenter_set_pay_password"));
        laySetPayPassword.setOnClickListener(this);
        //Liulian充值
        layBellalioRecharge = (LinearLayout) convertMainView.findViewById(UtilResources.getId(activity,
                "ll_bellalio_recharge_item_port"));
        layBellalioRecharge.setOnClickListener(this);


        titleTextView.setText("账户");
        // Registered before getData, so updateView calls made while the request is in flight can
        // already reach this view.
        shownView = new WeakReference<CenterUserView>(this);
        getData();

    }


    /**
     * Static so the static updateView and mRunnable can use it without an instance.
     */
    private static Handler handler = new Handler();
    // 通过Handler投递Runnable来更新UI

    public static void updateView() {
        // Posting rather than calling update directly means callers get the relabel as a later
        // message on this handler's thread, not inline.
        handler.post(mRunnable);
    }

    /**
     * A single shared Runnable; posting it twice before it runs queues it twice, which only sets
     * the same labels again.
     */
    private static Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            update();
        }
    };

    private static void update() {
        // 用户中心未打开过或已被回收时没有可刷新的界面(绑定手机、设置支付密码界面也会调用)
        CenterUserView view = shownView.get();
        if (view == null) {
            return;
        }
        // Only these two labels are refreshed; the balance and the other fields keep what getData
        // last set.
        if (isPhoneBound) {
            view.txtPhoneBound.setText("已绑定");
        } else {
            view.txtPhoneBound.setText("未绑定");
        }
        if (isPayPassSet) {
            view.txtPayPasswordSet.setText("已设置");
        } else {
            view.txtPayPasswordSet.setText("未设置");
        }
    }


    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the rows below are matched by identity.
        super.onClick(v);
        if (v == layUcenterChangePassword) {
                chagePass();
        } else if (v == layBindingPhoneNumber) {
            boundPhone();
        } else if (v == laySetPayPassword) {
            setPayPass();
        } else if (v == layBellalioRecharge) {
            rechargeBellalio();
        }

    }


    private void rechargeBellalio() {
        // Built anew on each tap, replacing the previous dialog reference.
        payBalanceUserEnterDialog = new SdkDialog(activity, UtilResources.getStyleId(activity, "ll_dialog_login"));
        payBalanceUserEnterDialog.setContentView(new PayCoinUserEnterView(activity, payBalanceUserEnterDialog).getMainView());
        payBalanceUserEnterDialog.setCanceledOnTouchOutside(false);
        payBalanceUserEnterDialog.show();
        // Window attributes are read and written back after show(); the width is 400 converted by
        // UtilDPI.getInt for this activity.
        layoutParams= payBalanceUserEnterDialog.getWindow().getAttributes();
        layoutParams.width=UtilDPI.getInt(activity,400);
        payBalanceUserEnterDialog.getWindow().setAttributes(layoutParams);
    }

    private void chagePass() {
        // Position 11 is used when a phone is bound and 5 otherwise; both cases get the "修改登录密码"
        // title and next position 4.
        Intent intent = new Intent(activity, SDKActivity.class);
        if (isPhoneBound) {
            intent.putExtra(SdkPosition.KEY_POSITION,11);
        } else {
            intent.putExtra(SdkPosition.KEY_POSITION,5);
        }
        intent.putExtra(SDKActivity.KEY_POSITION_STRING, "修改登录密码");
        intent.putExtra(SDKActivity.KEY_POSITION_NEXT, 4);
        activity.startActivity(intent);
    }

    private void setPayPass() {
        // When already set, it uses position 15 with a title and next position 4; when not set, it
        // uses position 13 with no title or next position.
        if (isPayPassSet) {
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra(SdkPosition.KEY_POSITION, 15);
            intent.putExtra(SDKActivity.KEY_POSITION_STRING, "修改支付密码");
            intent.putExtra(SDKActivity.KEY_POSITION_NEXT, 4);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra(SdkPosition.KEY_POSITION, 13);
            activity.startActivity(intent);
        }
    }

    private void boundPhone() {
        Intent intent = new Intent(activity, SDKActivity.class);
        // When bound, it uses position 7 titled "更换手机号码" with next position 6; when not bound, it
        // uses position 6 titled "手机号码绑定" with no next position.
        if (isPhoneBound) {
            intent.putExtra(SdkPosition.KEY_POSITION, 7);
            intent.putExtra(SDKActivity.KEY_POSITION_STRING, "更换手机号码");
            intent.putExtra(SDKActivity.KEY_POSITION_NEXT, 6);
        } else {
            intent.putExtra(SdkPosition.KEY_POSITION, 6);
            intent.putExtra(SDKActivity.KEY_POSITION_STRING, "手机号码绑定");
        }
        activity.startActivity(intent);
    }

    /**
     * Shows TradingRecordView in a dialog using the full-screen dialog style.
     */
    private void TradingRecord() {
        tradingRecordDialog = new SdkDialog(activity, UtilResources.getStyleId(activity, "ll_full_screen_dialog"));
        tradingRecordDialog.setContentView(new TradingRecordView(activity, tradingRecordDialog).getMainView());
        tradingRecordDialog.show();
    }

    /**
     * Fetches /sdk/userinfo for the logged-in user; with no user id it toasts and leaves every
     * label as inflated.
     */
    private void getData() {
        String userid = Utils.getInstance().getLoginUserid(activity);
        if (userid == null) {
            Utils.getInstance().toast(activity, "没有登录");
            return;
        }
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("userid", userid);
        Utils.getInstance().showProgress(activity, "正在努力加载...");
        TwitterRestUserClient.post("/sdk/userinfo", new FetchSdkUrlParams(activity).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] response) {
                // Stored before the status check, so a non-200 body also replaces the field.
                userDataMap = (Map<String, Object>) jsonObjectCoder.decode(
                        new String(response), null);
                if (statusCode == 200) {
                    // The coin count is shown raw and as yuan divided by 100. For coin 1234,
                    // Math.round leaves 1234, 1234/100.00 gives 12.34, and the suffix reads
                    // "(12.34元)"; for 50 it reads "(0.5元)".
                    int coin = Integer.parseInt(userDataMap.get("coin").toString());
                    txtAccountBalance.setText(String.valueOf(coin));
                    txtMoneySuffix.setText("("+String.valueOf(Math.round(coin)/100.00)+"元)");
                    txtUserName.setText(userDataMap.get("account").toString());
                    txtLastSignTime.setText(userDataMap.get("date").toString());
                    // Counts as bound only when a phone value is present and its string form has
                    // exactly 11 characters; anything else, including a missing value, marks it
                    // unbound.
                    if (userDataMap.get("phone") != null
                            && userDataMap.get("phone").toString().length() == 11) {
                        txtPhoneBound.setText("已绑定");
                        isPhoneBound = true;
                    } else {
                        txtPhoneBound.setText("未绑定");
                        isPhoneBound = false;
                    }
                    // 已设置的支付密码长度为48
                    if (userDataMap.get("pay_pass") != null
                            && userDataMap.get("pay_pass").toString().length() == 48) {
                        txtPayPasswordSet.setText("已设置");
                        isPayPassSet = true;
                    } else {
                        txtPayPasswordSet.setText("未设置");
                        isPayPassSet = false;
                    }
                }
            }
        });
    }
}
