/*
 * Shows a dialog page where the user types a payment amount, checks it, and then hands the amount
 * to the main payment screen. The amount is cut to two decimals and must be above zero and below
 * 10000. The caller's bundle fields are copied into an Intent for SDKActivity. The dialog's
 * dismiss listener reports a cancel to the pay listener unless the dismiss came from a confirmed
 * payment, and it finishes the host activity either way.
 */
package com.bellalio.game.sdk.view.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.util.data.PayBundleKey;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.widget.SdkDialog;

public class PayGameUserEnterView extends RelativeLayout implements
		View.OnClickListener {
	/**
	 * Holds the last amount that passed the checks.
	 */
	private float moneyFloat;// 用户输入的金额

	private EditText 	edtUserEnterValue;// 用户输入的充值金额
	private Button 		btnCancel;// 取消按钮
	private Button 		btnConfirm;// 确定按钮
	private LinearLayout layRechargeUserEngerExit;

	private Activity mActivity;
	private SdkDialog mSdkDialog;

	/**
	 * Set to true just before the dialog is dismissed after a confirmed payment, so the dismiss
	 * listener skips the cancel callback.
	 */
	private boolean 	isLoginDialogAutoCancel = false;
	private Bundle 		bundle;
	private View 		convertMainView;

	public PayGameUserEnterView(Context context) {
		super(context);
	}

	public PayGameUserEnterView(Activity context, SdkDialog sdkDialog,
			Bundle bundle) {
		// The view is built on the application context, but the layout below is inflated with the
		// activity.
		super(context.getApplicationContext());
		mActivity 	= context;
		mSdkDialog	= sdkDialog;
		this.bundle = bundle;

		init();
	}

	private void init() {
		convertMainView = View.inflate(mActivity,
				UtilResources.getLayoutId("ll_recharge_user_enter"), null);
		addView(convertMainView);

		layRechargeUserEngerExit = (LinearLayout) convertMainView
				.findViewById(UtilResources.getId("ll_recharge_user_enger_exit"));

		// 用户输入的充值金额
		edtUserEnterValue = (EditText) convertMainView
				.findViewById(UtilResources.getId("ll_user_enter_value"));

		// 取消按钮
		btnCancel = (Button) convertMainView
				.findViewById(UtilResources.getId("ll_cancel_button"));
		// 确定按钮
		btnConfirm = (Button) convertMainView
				.findViewById(UtilResources.getId("ll_confirm_button"));

		layRechargeUserEngerExit.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		// Each path that closes the dialog goes through this listener, so the host activity is
		// finished once for cancel and confirm alike.
		this.mSdkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isLoginDialogAutoCancel) {
					SdkManager
							.defaultSDK()
							.getOnPayListener()
							.callBack(
									221,
									mActivity.getResources().getString(
											UtilResources.getStringId("ll_pay_cancel")));
				}
				mActivity.finish();
				
			}
		});

	}

	public void onClick(View v) {
		// The cancel button and the exit area clear the flag, so the dismiss listener reports code
		// 221 with the cancel text.
		if (v == btnCancel || v == layRechargeUserEngerExit) {
			isLoginDialogAutoCancel = false;
			mSdkDialog.dismiss();
		} else if (v == btnConfirm) {
			String money = edtUserEnterValue.getText().toString();
			// A lone "." is rejected here because it holds no digits to parse.
			if (money == null || money.length() == 0 || ".".equals(money)) {
				Utils.getInstance().toast(mActivity, "充值金额不能为空");
				return;
			}

			// Truncates rather than rounds: "12.345" has its dot at 2 and length 6, and 6 - 2 = 4
			// > 2, so it becomes substring(0, 5) = "12.34"; "12.3" gives 2 and is kept.
			if (money.indexOf(".") != -1
					&& ((money.length() - money.indexOf(".")) > 2)) {// 保留两位小数
				money = money.substring(0, money.indexOf(".") + 3);
			}

			moneyFloat = Float.valueOf(money);

			if (moneyFloat <= 0) {
				Utils.getInstance().toast(mActivity, "充值金额最低不能小于0.01元");
				return;
			}

			// Together with the check above, only amounts in the open range (0, 10000) go on.
			if (moneyFloat >= 10000) {
				Utils.getInstance().toast(mActivity, "最大充值金额不能超过一万元");
				return;
			}

			// Forwards the amount and the caller's product, ext, server and role strings to the
			// main payment screen.
			Intent intent = new Intent(mActivity, SDKActivity.class);
			intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_PAY_GAME_MAIN);
			intent.putExtra(PayBundleKey.KEY_MONEY, moneyFloat);
			intent.putExtra(PayBundleKey.KEY_PRDUCTNAME,
					bundle.getString(PayBundleKey.KEY_PRDUCTNAME));
			intent.putExtra(PayBundleKey.KEY_EXTINFO, bundle.getString(PayBundleKey.KEY_EXTINFO));
			intent.putExtra(PayBundleKey.KEY_SERVERID,
					bundle.getString(PayBundleKey.KEY_SERVERID));
			intent.putExtra(PayBundleKey.KEY_ROLEID, bundle.getString(PayBundleKey.KEY_ROLEID));
			intent.putExtra(PayBundleKey.KEY_ROLENAME,
					bundle.getString(PayBundleKey.KEY_ROLENAME));
			mActivity.startActivity(intent);
			// The new screen starts before the dismiss, and the dismiss listener then finishes
			// this activity without a cancel callback.
			if (mSdkDialog != null && mSdkDialog.isShowing()) {
				isLoginDialogAutoCancel = true;
				mSdkDialog.dismiss();
			}
		}
	}
}
