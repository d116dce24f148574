/*
 * A phone form for registering and logging in. One button checks the network and the phone number,
 * then requests an SMS code from /register/get_phone; only on status 1 does it start a 60-second
 * countdown that keeps the button unclickable. The other button validates phone, code and
 * password, then posts them to /register/auth_phone. On status 1 it passes the decoded response
 * map and the plain password to the OnLoginSuccessListener given at construction; other statuses
 * toast the server's msg.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.TwitterRestClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.task.NewFetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机登录界面
 */
public class PhoneLoginView extends FrameLayout implements View.OnClickListener{

	private Activity mActivity;
	private OnLoginSuccessListener mOnLoginSuccessListener;
	
	private JsonObjectCoder mJsonObjectCoder;
	private MD5Encode mMd5Encode;
	
	private EditText mEdtLoginPhone;
	private EditText mEdtPhoneVerify;
	private EditText mEdtPhonePassword;
	private Button mBtnLoginPhoneVerify;
	private Button mBtnLoginPhoneSubmit;
	
	
	/**
	 * The listener is stored before initViews, and it is called only after a successful
	 * registration.
	 */
	public PhoneLoginView(Activity activity, OnLoginSuccessListener onLoginSuccessListener) {
		super(activity);
		mActivity = activity;
		mJsonObjectCoder = new JsonObjectCoder();
		mOnLoginSuccessListener = onLoginSuccessListener;
		mMd5Encode = new MD5Encode();
		initViews();
	}
	
	public void initViews(){
		// Inflates into this FrameLayout itself, so the field lookups below search this view's own
		// children.
		inflate(mActivity, UtilResources.getLayoutId("ll_login_phone_view"), this);
		
		mEdtLoginPhone = (EditText)findViewById(UtilResources.getId("edt_loginPhone"));
		mEdtPhoneVerify = (EditText)findViewById(UtilResources.getId("edt_loginPhoneVerify"));
		mEdtPhonePassword = (EditText)findViewById(UtilResources.getId("edt_loginPhonePassword"));
		
		mBtnLoginPhoneVerify = (Button)findViewById(UtilResources.getId("btn_phoneResendVerify"));
		mBtnLoginPhoneVerify.setOnClickListener(this);
		
		mBtnLoginPhoneSubmit = (Button)findViewById(UtilResources.getId("btn_loginPhone"));
		mBtnLoginPhoneSubmit.setOnClickListener(this);
	}
	
	
	/**
	 * Runs for 60000 ms with 1000 ms ticks; each tick shows whole seconds left by integer
	 * division, e.g. 59500 ms shows 59, and onFinish makes the button clickable again.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		// 按钮上倒计时
		@Override
		public void onTick(long millisUntilFinished) {
			mBtnLoginPhoneVerify.setText(millisUntilFinished / 1000 + "秒后重试");
			mBtnLoginPhoneVerify.setBackgroundResource(UtilResources.getDrawableId("ll_get_code_btn_bg_down"));
		}

		@Override
		public void onFinish() {
			mBtnLoginPhoneVerify.setText("获取验证码");
			mBtnLoginPhoneVerify.setBackgroundResource(UtilResources.getDrawableId("ll_get_code_btn_bg_normal"));
			mBtnLoginPhoneVerify.setClickable(true);
		}
	};
	
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		if(view == mBtnLoginPhoneVerify){
			// 获取验证码
			getPhoneSms();
		}else if(view == mBtnLoginPhoneSubmit){
			// 注册登录
			autoPhoneCode();
		}
	}
	
	/*
	 * 获取验证码
	 */
	private void getPhoneSms(){
		String phone = mEdtLoginPhone.getText().toString();
		// Each check returns before any request is built, so nothing is sent without a network
		// connection or a valid phone number.
		if (!Utils.getInstance().checkNet(mActivity))  return ;
		if (!Utils.getInstance().formatPhone(mActivity, phone))  return ;
		
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("phone", phone);
		
		Utils.getInstance().showProgress(mActivity, "正在获取验证码");
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/register/get_phone"), 
				new NewFetchSdkUrlParams(mActivity).fetchParams(postMap),
				new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
			
			@Override
			public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
				Map<String, Object> dataMap = (Map<String, Object>)mJsonObjectCoder.decode(new String(response), null);
				// Only HTTP 200 is handled here; other codes leave the button and timer unchanged.
				if(statusCode == 200){
					int status = Integer.parseInt(dataMap.get("status").toString());
					if(status == 1){
						// The countdown starts and the button is disabled only after the server
						// confirms with status 1, so a rejected request can be retried at once.
						timer.start();
						mBtnLoginPhoneVerify.setClickable(false);
					}else{
						Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
					}
				}
			}
		});
		
	}
	
	/*
	 * 注册登录
	 */
	private void autoPhoneCode(){
		String phone = mEdtLoginPhone.getText().toString();
		String code = mEdtPhoneVerify.getText().toString();
		final String password = mEdtPhonePassword.getText().toString();
		
		// The checks run in order: network, phone, code, then password, and the first failure
		// stops the submit.
		if (!Utils.getInstance().checkNet(mActivity))  return ;
		if (!Utils.getInstance().formatPhone(mActivity, phone))  return ;
		if (!Utils.getInstance().formatPhoneCode(mActivity, code)) return ;
		if (!Utils.getInstance().formatPhonePassword(mActivity, password))  return ;
		
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("phone", phone);
		postMap.put("phoneCode", code);
		// The request carries the password encoded with a null key, while the listener later
		// receives the raw password typed by the user.
		postMap.put("password", mMd5Encode.authEncode(password, null));
		
		Utils.getInstance().showProgress(mActivity, "正在注册");
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/register/auth_phone"), 
				new NewFetchSdkUrlParams(mActivity).fetchParams(postMap),
				new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
			
			@Override
			public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
				final Map<String, Object> dataMap = (Map<String, Object>)mJsonObjectCoder.decode(new String(response), null);
				if(statusCode == 200){
					int status = Integer.parseInt(dataMap.get("status").toString());
					if(status == 1){
						// 回调登录成功
						mOnLoginSuccessListener.onLoginSuccess(dataMap, password);
					}else{
						Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
					}
				}
				
			}
		});
		
	}

	
	/**
	 * Implemented by the caller to finish login; it is called only for status 1 responses from
	 * /register/auth_phone.
	 */
	public interface OnLoginSuccessListener{
		public void onLoginSuccess(Map<String, Object> dataMap, String password);
	}
	
}
