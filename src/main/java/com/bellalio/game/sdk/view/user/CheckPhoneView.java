/*
 * Verifies the user's bound phone number with an SMS code before opening a follow-up SDKActivity
 * screen. getPhoneCode posts the phone and user id to request a code. On success it starts a
 * one-second countdown, driven by the handler, that keeps the get-code text unclickable until the
 * count reaches zero. authPhoneCode posts the phone, code and user id for checking; on a success
 * status doNext starts SDKActivity at nextPosition and finishes this activity. Both requests send
 * the same binding flag and the user id read once in initViewData.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.util.data.SdkPosition;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 验证手机号码视图
 */
public class CheckPhoneView extends SdkLinearLayoutView implements OnClickListener {
	
	private String TAG = "CheckPhoneView";
	
	private TextView txtPhoneNumLabel,txtNotice;
	private EditText edtPhoneNumber,edtCode;
	private TextView txtGetCode;
	private Button btnBinding;
	
	private String userid;
	/**
	 * Sent as the binding parameter with both requests; nothing here changes it.
	 */
	private int binding = 2;
	private int nextPosition;
	/**
	 * Seconds left on the resend countdown; set back to 60 when the countdown ends.
	 */
	private int recLen = 60;
	private String title;

	public CheckPhoneView(Activity activity, String title, int nextPosition) {
		super(activity);
		this.nextPosition = nextPosition;
		this.title = title;
		// initViewData touches the widgets and reads the login user id, so it must run after
		// initView.
		initViewData();
	}

	@Override
	public View setContentView() {
		return LayoutInflater.from(activity).inflate(
				UtilResources.getLayoutId(activity, "ll_binding_phone"), null);
	}

	@Override
	public void initView() {
		edtPhoneNumber = (EditText) convertView.findViewById(UtilResources.getId(activity, "ll_phone_number_et"));
		txtGetCode = (TextView) convertView.findViewById(UtilResources.getId(activity, "ll_get_code"));
		edtCode = (EditText) convertView.findViewById(UtilResources.getId(activity, "ll_code_et"));
		btnBinding = (Button) convertView.findViewById(UtilResources.getId(activity, "ll_binding_ok"));
		txtPhoneNumLabel = (TextView) convertView.findViewById(UtilResources.getId(activity, "ll_phone_num_label"));
		txtNotice = (TextView) convertView.findViewById(UtilResources.getId(activity, "ll_notice_text"));
		txtGetCode.setOnClickListener(this);
		btnBinding.setOnClickListener(this);
	}

	@Override
	public OnClickListener layBackListener() {
		return this;
	}
	
	private void initViewData(){
		txtHead.setText("验证手机号码");
		txtPhoneNumLabel.setText("现在已绑定的手机号码:");
		edtPhoneNumber.setHint("请输入手机号码");
		// Positions 8, 6, 4 and 13 each get their own notice; for any other value the layout's
		// text stays.
		if(nextPosition == 8){
			txtNotice.setText("注:验证成功后可绑定新密保问题");
		}else if(nextPosition == 6){
			txtNotice.setText("注:验证成功后可绑定新手机号码");
		}else if(nextPosition == 4){
			txtNotice.setText("注:验证成功后可设置登录密码");
		}else if(nextPosition == 13){
			txtNotice.setText("注:验证成功后可设置支付密码");
		}
		btnBinding.setText("验证手机");
		// The user id is read only here. Both requests use this value and stop with a toast while
		// it is null.
		userid = Utils.getInstance().getLoginUserid(activity);
	}
	
	/**
	 * Bound to the looper of the thread that builds this view; each message with what equal to 1
	 * is one countdown tick.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 倒计时
				// Example: starting from 60, the first tick shows "59秒后重试" and schedules another
				// tick one second later. The tick that brings recLen to 0 shows "0秒后重试". The else
				// branch then at once restores "获取验证码", re-enables clicks and resets recLen to 60,
				// so about 60 ticks run in total.
				recLen--;
				txtGetCode.setText(recLen + "秒后重试");
				if (recLen > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				} else {
					txtGetCode.setText("获取验证码");
					txtGetCode.setClickable(true);
					recLen = 60;
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		if(v == txtGetCode){
			getPhoneCode();
		}else if(v == btnBinding){
			authPhoneCode();
		}else if(v == layBack){
			activity.finish();
		}
	}
	
	/**
	 * 跳转到下个页面
	 */
	private void doNext() {
		Intent intent = new Intent(activity,SDKActivity.class);
		// Unlike the password check, only KEY_POSITION and the title are passed on.
		intent.putExtra(SdkPosition.KEY_POSITION, nextPosition);
		intent.putExtra(SDKActivity.KEY_POSITION_STRING, title);
		activity.startActivity(intent);
		activity.finish();
	}
	
	/**
	 * 获取手机验证码
	 */
	private void getPhoneCode() {
		// Checks run in this order: network, login, phone format. The first failure stops before
		// the progress dialog is shown or a request is sent.
		if(!Utils.getInstance().checkNet(activity)){
			return;
		}
		if(userid == null){
			Utils.getInstance().toast(activity, "没有登录");
			return;
		}
		String phone = edtPhoneNumber.getText().toString();
		if (!Utils.getInstance().formatPhone(activity, phone)) {
			return;
		}
		
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("phone", phone);
		postMap.put("userid", userid);
		postMap.put("binding", String.valueOf(binding));
		Utils.getInstance().showProgress(activity, "正在获取验证码");
		TwitterRestUserClient.post("/sdk/user/get_phone_code", new FetchSdkUrlParams(
				activity).fetchParams(postMap),
				new SdkAsyncHttpProgressBarResponseHandler(activity) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						@SuppressWarnings("unchecked")
						Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder
								.decode(new String(responseBody), null);
						Log.i(TAG, dataMap.toString());
						// Responses other than 200 are ignored. Status 1 starts the countdown; any
						// other status shows the server's msg.
						if (statusCode == 200) {
							int status = Integer.parseInt(dataMap.get("status")
									.toString());
							if (status == 1) {
								// The first tick comes one second after success, and the text
								// stays unclickable until the final tick re-enables it.
								Message message = handler.obtainMessage(1);
								handler.sendMessageDelayed(message, 1000);
								txtGetCode.setClickable(false);
							} else {
								Utils.getInstance().toast(activity,
										dataMap.get("msg").toString());
							}
						}
					}

				});
	}
	
	/**
	 * 验证手机验证码
	 */
	private void authPhoneCode(){
		if(!Utils.getInstance().checkNet(activity)){
			return;
		}
		if(userid == null){
			Utils.getInstance().toast(activity, "没有登录");
			return;
		}
		String phoneCode = edtCode.getText().toString();
		String phone = edtPhoneNumber.getText().toString();
		// The phone is checked again because the field stays editable after a code was requested.
		// The code's format is checked after it.
		if (!Utils.getInstance().formatPhone(activity, phone)) {
			return;
		}
		if(!Utils.getInstance().formatPhoneCode(activity, phoneCode)){
			return;
		}
		
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("phone", phone);
		postMap.put("code", phoneCode);
		postMap.put("userid", userid);
		postMap.put("binding", String.valueOf(binding));
		Utils.getInstance().showProgress(activity, "正在加载");
		TwitterRestUserClient.post("/sdk/user/auth_phone_code", new FetchSdkUrlParams(
				activity).fetchParams(postMap),
				new SdkAsyncHttpProgressBarResponseHandler(activity) {
			
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						@SuppressWarnings("unchecked")
						Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder
								.decode(new String(responseBody), null);
						Log.i(TAG, dataMap.toString());
						// Only a 200 response is handled. Status 1 opens the next screen;
						// otherwise the server's msg is shown.
						if (statusCode == 200) {
							int status = Integer.parseInt(dataMap.get("status").toString());
							if(status == 1){
								doNext();
							}else{
								Utils.getInstance().toast(activity, dataMap.get("msg").toString());
							}
						}
					}
				});
	}

}
