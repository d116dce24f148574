/*
 * Builds the account-and-password login screen and submits it to the SDK's /login endpoint. On
 * construction it inflates its layout, fills the version and tip text, then loads saved login
 * histories on a worker thread. HistoriesHandler receives that result back on the view's thread,
 * prefills the first entry and only then enables the history picker. Picking an entry in
 * SelectHistoriesUserDialog comes back through SelectHandler and refills both fields. A submit
 * validates the input, posts it, and hands a status-1 response plus the typed password to
 * OnLoginSuccessListener.
 */
package com.bellalio.game.sdk.view.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.TwitterRestClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.data.InitDataContainer;
import com.bellalio.game.sdk.data.LoginHistoryService;
import com.bellalio.game.sdk.data.bean.LoginHistory;
import com.bellalio.game.sdk.task.NewFetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.widget.SelectHistoriesUserDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLoginView extends FrameLayout implements View.OnClickListener {
	private Activity mActivity;
	private EditText mEdtLoginUserName;
	private EditText mEdtLoginUserPassword;
	private Button mBtnLoginUserSubmit;
	private Handler mHandler;
	/**
	 * Written by the HistoriesRunnable worker thread and read only after its message arrives;
	 * stays null if LoginHistoryService.getAll throws.
	 */
	private List<LoginHistory> mLoginHistories;
	/**
	 * Given to SelectHistoriesUserDialog so that a chosen account and password come back as a
	 * Bundle message.
	 */
	private Handler mSelectHandler;
	private LinearLayout mLaySelectName;
	private LinearLayout mLayForgetPass;
	private JsonObjectCoder mJsonObjectCoder;
	private OnLoginSuccessListener mOnLoginSuccessListener;
	private MD5Encode mMd5Encode;

	public UserLoginView(Activity context,
			OnLoginSuccessListener onLoginSuccessListener) {
		super(context);
		mActivity = context;
		mJsonObjectCoder = new JsonObjectCoder();
		mOnLoginSuccessListener = onLoginSuccessListener;
		mMd5Encode = new MD5Encode();
		initViews();
	}

	/**
	 * Layout and view ids are looked up by name through UtilResources, so every name used here
	 * must exist under exactly that spelling.
	 */
	private void initViews() {
		inflate(mActivity, UtilResources.getLayoutId("ll_login_user_view"),
				this);
		mEdtLoginUserName = (EditText) findViewById(UtilResources
				.getId("edt_loginUserUsername"));
		mEdtLoginUserPassword = (EditText) findViewById(UtilResources
				.getId("edt_loginUserPassword"));
		mBtnLoginUserSubmit = (Button) findViewById(UtilResources
				.getId("btn_loginUserSubmit"));
		mBtnLoginUserSubmit.setOnClickListener(this);
		TextView tvKeFuQQ = (TextView) findViewById(UtilResources
				.getId("tv_keFuQQ"));
		TextView tvLoginVersionName = (TextView) findViewById(UtilResources
				.getId("tv_loginVersionName"));
		String loginFbTips = InitDataContainer.getInstance().getLoginFbTips();
		// A null or empty tip leaves whatever text the layout already defines.
		if (!TextUtils.isEmpty(loginFbTips)) {
			tvKeFuQQ.setText(loginFbTips);
		}
		tvLoginVersionName.setText(SdkManager.SDK_VERSION_NAME);
		mLaySelectName = (LinearLayout) findViewById(UtilResources
				.getId("ll_selectName"));
		mLayForgetPass = (LinearLayout) findViewById(UtilResources
				.getId("ll_forgetPassword"));
		mLayForgetPass.setOnClickListener(this);
		// Both handlers are created on the thread building the view, so their messages run on that
		// thread's looper. mHandler must exist before the worker starts because HistoriesRunnable
		// posts to it.
		mHandler = new HistoriesHandler();
		mSelectHandler = new SelectHandler();
		new Thread(new HistoriesRunnable()).start();
	}

	@SuppressLint("HandlerLeak")
	private class HistoriesHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The submit listener is set again here, though initViews already set it. The
				// history picker is registered only now, so it cannot open before the history load
				// has finished.
				mBtnLoginUserSubmit.setOnClickListener(UserLoginView.this);
				mLaySelectName.setOnClickListener(UserLoginView.this);
				// Prefills from the first stored history. The saved password goes through
				// MD5Decode.authcodeDecode keyed by the device id, the same call
				// SelectHistoriesUserDialog makes.
				if (null != mLoginHistories && mLoginHistories.size() > 0) {
					mEdtLoginUserName.setText(mLoginHistories.get(0)
							.getAccount());
					mEdtLoginUserPassword
							.setText(new MD5Decode().authcodeDecode(
									mLoginHistories.get(0).getPassword(),
									Utils.getInstance().getDeviceId(mActivity)));
				}
				break;
			}
		}
	}

	private class HistoriesRunnable implements Runnable {
		@Override
		public void run() {
			// A failed load is only logged. Message 1 is still sent, so the picker gets wired and
			// the fields stay empty.
			try {
				mLoginHistories = new LoginHistoryService(mActivity).getAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	private class SelectHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			// Reads the "account" and "password" keys written by
			// SelectHistoriesUserDialog.onItemClick; msg.what is not checked.
			Bundle bundle = msg.getData();
			mEdtLoginUserName.setText(bundle.getString("account"));
			mEdtLoginUserPassword.setText(bundle.getString("password"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnLoginUserSubmit) {
			doLoginUser();
		}else if (v == mLaySelectName) {
			new SelectHistoriesUserDialog(mActivity, mSelectHandler, mLoginHistories).show();
		}else if (v == mLayForgetPass) {
			// Opens the forgot-password URL from InitDataContainer in SDKActivity at its common
			// web view position.
			Intent intent = new Intent(mActivity, SDKActivity.class);
			intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
			intent.putExtra(SDKActivity.KEY_WEB_VIEW_URL, InitDataContainer.getInstance().getForgotPwdUrl());
			mActivity.startActivity(intent);
		}
	}

	private void doLoginUser() {
		final String username = mEdtLoginUserName.getText().toString();
		final String password = mEdtLoginUserPassword.getText().toString();
		// A validation failure returns here, before the progress indicator is shown or any request
		// is made.
		if (!Utils.getInstance().formatUser(mActivity, username)) return;
		if (!Utils.getInstance().formatPass(mActivity, password)) return;
		Map<String,String> postMap = new HashMap<String, String>();
		postMap.put("userName", username);
		// Only the value sent to the server goes through authEncode with a null key. The typed
		// text stays in the final local password for the success callback.
		postMap.put("password", mMd5Encode.authEncode(password, null));
		Utils.getInstance().showProgress(mActivity, "正在登录");
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/login"), new NewFetchSdkUrlParams(mActivity).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int statusCode, Map<String, String> headers,
								  byte[] responseBody) {
				// The body is decoded before the status code is checked. A null map or a non-200
				// code falls through to the generic failure toast.
				Map<String,Object> dataMap = (Map<String,Object>) mJsonObjectCoder.decode(new String(responseBody), null);
				if (statusCode == 200 && null != dataMap) {
					// status must be present and its toString must be an integer: a string "1" or
					// a number 1 both give 1.
					int status = Integer.parseInt(dataMap.get("status").toString());
					// Any status other than 1 shows the server's msg text instead of calling the
					// listener.
					if (status == 1) {
						mOnLoginSuccessListener.onLoginSuccess(dataMap, password);
					}else {
						Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
					}
				}else {
					Utils.getInstance().toast(mActivity, "登录失败，请重试");
				}
			}
		});
	}

	/**
	 * Receives the decoded response map and the password exactly as typed, not the encoded form
	 * that was posted.
	 */
	public interface OnLoginSuccessListener{
		void onLoginSuccess(Map<String,Object> dataMap, String password);
	}
}
