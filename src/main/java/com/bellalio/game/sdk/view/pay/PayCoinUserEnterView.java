/*
 * Dialog content where the user types a recharge amount. Confirm trims the text to two decimals,
 * checks that the amount is above 0 and below 10000, dismisses the dialog and opens SDKActivity
 * with the amount as a float extra under PayBundleKey.KEY_MONEY. The cancel button and the exit
 * area only dismiss the dialog.
 */
package com.bellalio.game.sdk.view.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.util.data.PayBundleKey;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.widget.SdkDialog;

public class PayCoinUserEnterView implements View.OnClickListener{
	
	private Activity activity;
	private SdkDialog enterDialog;
	private SdkDialog payDialog;
	private View convertMainView;
	private LinearLayout layRechargeUserEngerExit;
	private EditText edtUserEnterValue;
	private Button btnCancel;
	private Button btnConfirm;
	private float moneyFloat;

	public PayCoinUserEnterView(Activity activity, SdkDialog enterDialog) {
		
		this.activity = activity;
		this.enterDialog = enterDialog;
		
		initView();
	}

	private void initView() {
		
		convertMainView = LayoutInflater.from(activity).inflate(
				UtilResources.getLayoutId(activity, "ll_pay_balance_user_enter"), null);
		
		layRechargeUserEngerExit = (LinearLayout) convertMainView.findViewById(UtilResources.getId(activity, "ll_recharge_user_enger_exit"));
		
		edtUserEnterValue = (EditText) convertMainView.findViewById(UtilResources.getId(activity, "ll_user_enter_value"));
		
		btnCancel = (Button) convertMainView.findViewById(UtilResources.getId(activity, "ll_cancel_button"));
		btnConfirm = (Button) convertMainView.findViewById(UtilResources.getId(activity, "ll_confirm_button"));
		
		layRechargeUserEngerExit.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	
	public View getMainView() {
		return convertMainView;
	}

	@Override
	public void onClick(View v) {
		
		if (v == btnCancel) {
			dissmissDialog();
		}else if (v == layRechargeUserEngerExit){
			dissmissDialog();
		}else if (v == btnConfirm) {
			
			String money = edtUserEnterValue.getText().toString();
			// A lone "." is rejected here along with empty input, since it has no digits to parse.
			if (money==null || money.length()==0 || ".".equals(money)) {
				Utils.getInstance().toast(activity, "充值金额不能为空");
				return;
			}
			// Extra decimals are cut off, not rounded. "12.345" has its dot at 2 and length 6, and
			// 6 - 2 = 4 > 2, so it becomes substring(0, 5) = "12.34". "1.5" gives 3 - 1 = 2 and
			// stays unchanged.
			if(money.indexOf(".") !=-1 && money.length() - money.indexOf(".")>2){
				money = money.substring(0,money.indexOf(".")+3);
			}

			moneyFloat=Float.valueOf(money);
			// The range is checked after truncation. "0.001" becomes "0.00", which parses to 0 and
			// is rejected. 9999.99 passes, but 10000 fails the next check.
			if (moneyFloat<=0) {
				Utils.getInstance().toast(activity, "充值金额不能小于0.01元");
				return;
			}
			if (moneyFloat>=10000) {
				Utils.getInstance().toast(activity, "最大充值金额不能超过一万元");
				return;
			}
			
			// The entry dialog is closed before the payment screen starts, so it is not left
			// behind it.
			dissmissDialog();
			
			// 跳转到支付界面
			Intent intent = new Intent(activity, SDKActivity.class);
			intent.putExtra(SdkPosition.KEY_POSITION, 14);
			intent.putExtra(PayBundleKey.KEY_MONEY, moneyFloat);
			activity.startActivity(intent);
		}
		
	}

	private void dissmissDialog() {
		if (enterDialog!=null && enterDialog.isShowing()) {
			enterDialog.dismiss();
		}
	}
}
