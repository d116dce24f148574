/*
 * Builds the balance-payment panel that the caller places in a dialog through getMainView. The
 * user's payment password is checked, encoded, signed together with the user id and order number,
 * and posted to "/sdk/pay/game/coin". When the reply is HTTP 200 with status 1 or -1, the decoded
 * reply map is sent as a BALANCE_PAY_SUCC message to the owning PayGameCenterWebView's handler.
 * Any other status shows the server's "msg" text. Cancel dismisses the dialog, and the
 * forget-password link opens the reset screen in SDKActivity.
 */
package com.bellalio.game.sdk.view.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cd.ll.game.common.TwitterRestPayClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.Md5;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.widget.SdkDialog;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class BalancePay implements View.OnClickListener{

	private Activity activity;
	private View convertMainView;
	private EditText edtPayPassword;
	private Button btnCancel;
	private Button btnRechargeAndPay;
	private TextView txtForgetPassword;
	private SdkDialog dialog;
	private String orderNum;
	private JsonObjectCoder jsonObjectCoder;
	private PayGameCenterWebView payGameCenterWebView;
	private Map<String, Object> balancePayDataMap;
	
	/**
	 * dialog may be null; dissmissDialog checks for that before dismissing. orderNum is sent
	 * unchanged in both the request and the signature.
	 */
	public BalancePay(PayGameCenterWebView payGameCenterWebView,Activity activity,SdkDialog dialog,String orderNum) {
		this.payGameCenterWebView = payGameCenterWebView;
		this.activity = activity;
		this.dialog = dialog;
		this.orderNum = orderNum;
		jsonObjectCoder = new JsonObjectCoder();
		init();
	}

	private void init() {

		convertMainView = LayoutInflater.from(activity).inflate(
				UtilResources.getLayoutId(activity, "ll_balance_pay"), null);
		
		edtPayPassword = (EditText) convertMainView.findViewById(UtilResources.getId(activity, "ll_pay_password"));
		
		btnCancel = (Button) convertMainView.findViewById(UtilResources.getId(activity, "ll_cancel_button"));
		btnCancel.setOnClickListener(this);
		
		btnRechargeAndPay = (Button) convertMainView.findViewById(UtilResources.getId(activity, "ll_recharge_and_pay"));
		btnRechargeAndPay.setOnClickListener(this);
		
		txtForgetPassword = (TextView) convertMainView.findViewById(UtilResources.getId(activity, "ll_forget_password"));
		txtForgetPassword.setOnClickListener(this);
	}

	public View getMainView() {
		return convertMainView;
	}

	/**
	 * Value of Message.what used by callBackSucc to mark a successful balance payment.
	 */
	public static final int BALANCE_PAY_SUCC = 1;

	@Override
	public void onClick(View v) {
		if (v == btnRechargeAndPay) {
			doBalancePay();
		} else if (v == btnCancel) {
			dissmissDialog();
		}else if (v == txtForgetPassword){
			resetPayPass();
		}
	}

	//重置支付密码
	private void resetPayPass() {
		//打开重置密码界面
		Intent intent = new Intent(activity, SDKActivity.class);
		intent.putExtra(SdkPosition.KEY_POSITION, 15);
		intent.putExtra(SDKActivity.KEY_POSITION_NEXT, 4);
		activity.startActivity(intent);
	}

	private void doBalancePay() {
		// Checks run in order: empty, any space, then length from 6 to 12 inclusive. For example,
		// "abc12" (5 chars) is rejected and "abcdef" passes.
		String payPassword = edtPayPassword.getText().toString();
		if (TextUtils.isEmpty(payPassword)) {
			Utils.getInstance().toast(activity, "请输入支付密码");
			return;
		}
		if (payPassword.contains(" ")) {
			Utils.getInstance().toast(activity, "密码不能有空格");
			return;
		}
		
		if (payPassword.length()<6 || payPassword.length()>12) {
			Utils.getInstance().toast(activity, "密码要求6-12位之间");
			return;
		}
		
		MD5Encode md5Encode = new MD5Encode();
		// From here on only the encoded form is used, both in the request and in the signature.
		payPassword = md5Encode.authEncode(payPassword, null);
		

		String userid = Utils.getInstance().getLoginUserid(activity);
		// No request is made without a logged-in user id, even though the password has already
		// been encoded.
		if (userid==null) {
			Utils.getInstance().toast(activity, "没有登录");
			return;
		}
		String privateKey = SdkManager.defaultSDK().getBellalioSdkSetting().getPrivateKey();

		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("userid", userid);
		postMap.put("payPassword", payPassword);
		postMap.put("orderNum", orderNum);

		// The signature is the MD5 of userid, encoded password, order number and private key
		// joined by "#" in that order. For example, userid "42", hash "h" and order "A1" give
		// MD5("42#h#A1#<key>"). The private key itself is not sent.
		String mdString = userid + "#" + payPassword + "#"+orderNum +"#"+ privateKey;
		String md5 = Md5.MD5(mdString);
		postMap.put("sign", md5);

		Utils.getInstance().showProgress(activity, "正在加载努力加载...");
		TwitterRestPayClient.post("/sdk/pay/game/coin", new FetchSdkUrlParams(activity).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(activity) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				//json转map
				balancePayDataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
				// Other status codes reaching onSuccess produce no toast and no callback.
				if (statusCode==200) {
					String status = balancePayDataMap.get("status").toString();
					// Both "1" and "-1" are treated as success. Any other value shows the server's
					// message.
					if (status.equals("1") || status.equals("-1")) {
						callBackSucc();
					}else{
						Utils.getInstance().toast(activity, balancePayDataMap.get("msg").toString());
					}
				}
			}
		});
	}

	private void dissmissDialog(){
		if (dialog!=null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	//支付成功
	public void callBackSucc() {
		// The message is delivered through bablancePayHandler, so the success work runs on that
		// handler's thread. obj carries the map from the most recent reply.
		Message msg = new Message();

		msg.what = BALANCE_PAY_SUCC;
		msg.obj = balancePayDataMap;
		payGameCenterWebView.bablancePayHandler.sendMessage(msg);
	}
}
