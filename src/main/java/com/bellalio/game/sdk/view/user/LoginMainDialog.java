/*
 * Runs the whole login flow inside one dialog by swapping child views in a frame layout and
 * recording which one is showing in mCurViewMode, which the back-key handler reads. When cookies
 * hold a saved login, an auto-login view replays the stored account and password through
 * autoLoginUser. Otherwise the chooser is shown, and onLoginClickListener opens visitor, phone or
 * account login. Every successful path ends in loginSuccess, which sets isLoginDialogAutoCancel,
 * runs LoginComplete, may show a tips dialog and finishes in doEnd. Any dismissal finishes the
 * host activity, and it reports a cancel to the login listener only if that flag is still false.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.TwitterRestClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.BellaLioOrientation;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.data.LoginDataContainer;
import com.bellalio.game.sdk.task.NewFetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.bellalio.game.sdk.task.bellalio.LoginComplete;
import com.bellalio.game.sdk.task.bellalio.LoginData;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.SdkDialog;
import com.bellalio.game.sdk.widget.listener.LoginDialogBackImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆主界面
 */
public class LoginMainDialog extends SdkDialog implements ChooseLoginView.OnLoginClickListener, View.OnClickListener {

	/**
	 * View modes held in mCurViewMode; the key listener uses them to decide whether the back key
	 * is swallowed, passed on, or returns to the chooser.
	 */
	private static final int VIEW_MODE_INITIALIZE = 0;
	private static final int VIEW_MODE_AUTO_LOGIN_VIEW = 1;
	private static final int VIEW_MODE_CHOOSE_LOGIN_VIEW = 2;
	private static final int VIEW_MODE_PHONE_LOGIN_VIEW = 3;
	private static final int VIEW_MODE_USER_LOGIN_VIEW = 4;
	private static final int VIEW_MODE_VISITOR_LOGIN_VIEW = 5;
	
	private Activity mActivity;
	private View mMainRootView;
	private ChooseLoginView mChooseLoginView;
	private PhoneLoginView mPhoneLoginView;
	private UserLoginView mUserLoginView;
	private FrameLayout mFrameLayoutSubView;
	private TextView mTvLoginMainTitle;
	private ImageView mBack;
	
	/**
	 * Set to true only in loginSuccess, before LoginComplete finishes; onDismiss checks it, so the
	 * 212 callback is sent only when no login reached loginSuccess.
	 */
	private boolean isLoginDialogAutoCancel = false; // 用以判断是否为正常流程的dialog关闭，而非取消

	/**
	 * Starts as INITIALIZE; initViews moves it to CHOOSE or AUTO before the dialog can be shown.
	 */
	private int mCurViewMode = VIEW_MODE_INITIALIZE;

	private JsonObjectCoder mJsonObjectCoder;
	private MD5Encode mMd5Encode;
	
	/**
	 * The coder and encoder built here are shared by every request callback in the class;
	 * initViews must run last because it may immediately build views whose listeners use them.
	 */
	public LoginMainDialog(Activity activity) {
		super(activity, UtilResources.getStyleId("ll_dialog_login"));
		mActivity = activity;
		mJsonObjectCoder = new JsonObjectCoder();
		mMd5Encode = new MD5Encode();
		initViews();
	}

	/*
	 * 初始化视图
	 */
	private void initViews() {
		mMainRootView = View.inflate(mActivity, UtilResources.getLayoutId("ll_login_main_view"), null);
		setContentView(mMainRootView);
		mBack = (ImageView) findViewById(UtilResources.getId("ll_back"));
		mTvLoginMainTitle = (TextView)findViewById(UtilResources.getId("tv_LoginMainTitle"));
		// 获取当前屏幕信息
		DisplayMetrics dm = new DisplayMetrics();
		// Screen width in pixels from the default display, used only to size the dialog width
		// below.
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		Window window = this.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Width is a fraction of the screen: landscape uses 62%, anything else 94%; for example
		// 1920 px landscape gives (int)1190.4 = 1190, and 1080 px portrait gives (int)1015.2 =
		// 1015.
		if(SdkManager.defaultSDK().getBellalioSdkSetting().getOrientation() == BellaLioOrientation.LANDSCAPE){
			lp.width = (int)(screenWidth * 0.62f);
		}else{
			lp.width = (int) (screenWidth * 0.94f);
		}
		
		window.setAttributes(lp);
		// Outside touches cannot close the dialog, so it closes only through the back key or
		// through cancel() in doEnd.
		this.setCanceledOnTouchOutside(false);
		
		
		mFrameLayoutSubView = (FrameLayout)findViewById(UtilResources.getId("fl_subView"));
		// Created once and reused by toChooseLoginView, so the chooser keeps its state across
		// switches.
		mChooseLoginView = new ChooseLoginView(mActivity, this);
		// 优先使用已登陆账号
		if(!UserCookies.getInstance(mActivity).isLogin()){
			mCurViewMode = VIEW_MODE_CHOOSE_LOGIN_VIEW;
			mFrameLayoutSubView.addView(mChooseLoginView);
		}else{
			// 自动登录
			AutoLoginView autoLoginView = new AutoLoginView(mActivity, new AutoLoginView.OnAutoLoginListener() {
				@Override
				public void onAutoLoginListener() {
					String account = UserCookies.getInstance(mActivity).getAccount();
					// The cookie password is decoded with the device id as key; autoLoginUser then
					// re-encodes it for the request.
					String pwd = new MD5Decode().authcodeDecode(
										UserCookies.getInstance(mActivity).getPwd(), 
										Utils.getInstance().getDeviceId(mActivity));
					autoLoginUser(account, pwd);
				}
			}, new AutoLoginView.OnSwitchAccountListener(){
				@Override
				public void onSwitchAccountListener() {
					toChooseLoginView();
				}
			});
			mCurViewMode = VIEW_MODE_AUTO_LOGIN_VIEW;
			
			// 切换到AutoLoginView
			mFrameLayoutSubView.removeAllViews();
			mFrameLayoutSubView.addView(autoLoginView);
			
			// Title and back button are hidden while auto-login runs; the key listener also
			// swallows the back key in this mode.
			mTvLoginMainTitle.setVisibility(View.INVISIBLE);
			mBack.setVisibility(View.GONE);
		}
		
		this.setDialogBackListener(new LoginDialogBackImpl(this));
		// Fires for both cancel() and a plain dismiss; because the activity is finished every
		// time, the dialog's lifetime ends the host activity's lifetime.
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(!isLoginDialogAutoCancel){
					SdkManager.defaultSDK().getOnLoginListener().callBack(212, "取消登录");
				}
				mActivity.finish();
			}
		});
		
		this.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				// Only ACTION_DOWN of the back key is acted on: auto-login and visitor modes
				// consume it and do nothing, initialize and chooser modes return false so default
				// dialog handling proceeds, and phone or account modes return to the chooser.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
						// 在登录中或者自动登录view
						if (mCurViewMode == VIEW_MODE_AUTO_LOGIN_VIEW || mCurViewMode == VIEW_MODE_VISITOR_LOGIN_VIEW) {
							return true;
						} else if (mCurViewMode == VIEW_MODE_INITIALIZE || mCurViewMode == VIEW_MODE_CHOOSE_LOGIN_VIEW) {
							return false;
						}
						// 在其它界面
						toChooseLoginView();
						return true;
					}
				}
				return false;
			}
		});
		
	}

	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// mBack gets this listener only when the phone or account view is opened.
		if(view == mBack){
			toChooseLoginView();
		}
	}
	

	
	
	
	/* (non-Javadoc)
	 * @see com.bellalio.game.sdk.view.user.ChooseLoginView.OnLoginClickListener#onLoginClickListener(int)
	 */
	@Override
	public void onLoginClickListener(int loginMode) {
		switch (loginMode) {
		
		// The mode is set before the request so the back key is swallowed while it runs; each
		// failure path below resets it to the chooser mode, and the chooser view itself stays on
		// screen.
		case ChooseLoginView.LOGIN_TYPE_VISITOR:
			// 游客注册登录
			mCurViewMode = VIEW_MODE_VISITOR_LOGIN_VIEW;
			// 优先使用已登陆账号
			if(UserCookies.getInstance(mActivity).isLogin()){
				String account = UserCookies.getInstance(mActivity).getAccount();
				String password = new MD5Decode().authcodeDecode(
									UserCookies.getInstance(mActivity).getPwd(), 
									Utils.getInstance().getDeviceId(mActivity));
				autoLoginUser(account, password);
			}else{
				Utils.getInstance().showProgress(mActivity, "登录中，请稍等...");
				// Only the common parameters are sent, since fetchParams receives a null map.
				TwitterRestClient.post(SdkUrl.getNewUserUrl("/register/auto"), 
								new NewFetchSdkUrlParams(mActivity).fetchParams(null),
								new SdkAsyncHttpStandardResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
						final Map<String, Object> registerSuccessDataMap = 
								(Map<String, Object>)mJsonObjectCoder.decode(new String(response), null);
						// Both HTTP 200 and a decodable map are required; status 1 shows the
						// visitor view, while any other status shows the server's msg.
						if(statusCode == 200 && null != registerSuccessDataMap){
							int status = Integer.parseInt(registerSuccessDataMap.get("status").toString());
							if(status == 1){
								// The returned password is decoded with a null key, unlike the
								// cookie password, which is decoded with the device id.
								final String password = new MD5Decode().authcodeDecode(
										registerSuccessDataMap.get("password").toString(), null);
								// The visitor view receives the bind-phone URL, and login
								// completes only when the user taps join, which passes the decoded
								// password to loginSuccess.
								VisitorLoginView visitorLoginView = new VisitorLoginView(
										mActivity, 
										registerSuccessDataMap.get("bindPhoneUrl").toString(),
										new VisitorLoginView.OnJoinGameListener() {
											
											@Override
											public void onJoinGame() {
												// 登录成功后获取数据回调
												loginSuccess(registerSuccessDataMap, password);
											}
										});
								mFrameLayoutSubView.removeAllViews();
								mFrameLayoutSubView.addView(visitorLoginView);
								mTvLoginMainTitle.setVisibility(View.INVISIBLE);
								mBack.setVisibility(View.GONE);
							}else{
								mCurViewMode = VIEW_MODE_CHOOSE_LOGIN_VIEW;
								Utils.getInstance().toast(mActivity, registerSuccessDataMap.get("msg").toString());
							}
						}else{
							mCurViewMode = VIEW_MODE_CHOOSE_LOGIN_VIEW;
							Utils.getInstance().toast(mActivity, "登录失败，请重试(1)...");
						}
					}
					
					@Override
					public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
						mCurViewMode = VIEW_MODE_CHOOSE_LOGIN_VIEW;
						Utils.getInstance().toast(mActivity, "登录失败，请重试(2)...");
					}
					
					@Override
					public void onFinish() {
						// Runs after both success and failure, so the progress shown before the
						// post is always dismissed.
						Utils.getInstance().dissmissProgress();
					}
				});
			}
			break;
		case ChooseLoginView.LOGIN_TYPE_PHONE:
			// 打开手机登录视图
			if(null == mPhoneLoginView){
				mPhoneLoginView = new PhoneLoginView(mActivity, new PhoneLoginView.OnLoginSuccessListener() {
					@Override
					public void onLoginSuccess(Map<String, Object> dataMap, String password) {
						loginSuccess(dataMap, password);
					}
				});
			}
			mCurViewMode = VIEW_MODE_PHONE_LOGIN_VIEW;
			mFrameLayoutSubView.removeAllViews();
			mFrameLayoutSubView.addView(mPhoneLoginView);
			mTvLoginMainTitle.setText("手机注册");
			// The back button and its click listener are enabled here, giving a way back to the
			// chooser besides the back key.
			mBack.setVisibility(View.VISIBLE);
			mBack.setOnClickListener(this);
			break;
		case ChooseLoginView.LOGIN_TYPE_LIU_LIAN:
			// 打开账号登录视图
			if(null == mUserLoginView){
				mUserLoginView = new UserLoginView(mActivity, new UserLoginView.OnLoginSuccessListener() {
					@Override
					public void onLoginSuccess(Map<String, Object> dataMap, String password) {
						loginSuccess(dataMap, password);
					}
				});
			}
			mCurViewMode = VIEW_MODE_USER_LOGIN_VIEW;
			mFrameLayoutSubView.removeAllViews();
			mFrameLayoutSubView.addView(mUserLoginView);
			mTvLoginMainTitle.setText("榴莲账号登录");
			mTvLoginMainTitle.setVisibility(View.VISIBLE);
			mBack.setVisibility(View.VISIBLE);
			mBack.setOnClickListener(this);
			break;
		default:
			break;
		}
		
	}
	
	
	
	/*
	 * 登录成功
	 */
	private void loginSuccess(final Map<String, Object> dataMap, final String password){
		// True only when the key is present and its value parses to 1; if the key is missing it
		// stays false, and a non-numeric value throws.
		boolean isBindPhone = false;
		Object tempIsBindPhone = dataMap.get("isBindPhone");
		if(null != tempIsBindPhone && Integer.parseInt(tempIsBindPhone.toString()) == 1){
			isBindPhone = true;
		}
		// userId, account, gameName and sign must all be present, or toString throws; the password
		// stored is the plain one passed in, not the encoded one.
		LoginData loginData = new LoginData(
				dataMap.get("userId").toString(), 
				dataMap.get("account").toString(), 
				dataMap.get("gameName").toString(),
				password,
				dataMap.get("sign").toString(),
				isBindPhone);
		
		// The flag is set before the asynchronous completion, so the later cancel() in doEnd does
		// not report a cancel.
		isLoginDialogAutoCancel = true;
		LoginComplete.getInstance().onCompletes(mActivity, loginData, false, new LoginComplete.OnHandleCompleteListener() {
			
			@Override
			public void onHandleComplete(final String msg) {
				final String DIALOG_TIPS_JSON_KEY = "dialogTips";
				// The tips value is cast to a nested map; isCancelTips, type, msg, btnText and
				// linkUrl are read from it.
				if(dataMap.containsKey(DIALOG_TIPS_JSON_KEY) 
						&& null != dataMap.get(DIALOG_TIPS_JSON_KEY)){
					Map<String, Object> dialogTipsMap = (Map<String, Object>)dataMap.get(DIALOG_TIPS_JSON_KEY);
					final boolean isCancelTips = Boolean.parseBoolean(dialogTipsMap.get("isCancelTips").toString());
					final int type = Integer.parseInt(dialogTipsMap.get("type").toString());
					
					// 如果已取消提示,直接结束流程
					if(isCancelTips && UserCookies.getInstance(mActivity).isNotShowTipsDialog(type)){
						doEnd(dataMap, msg);
						return ;
					}
					
					final String tipsMsg = dialogTipsMap.get("msg").toString();
					final String btnText = dialogTipsMap.get("btnText").toString();
					final String linkUrl = dialogTipsMap.get("linkUrl").toString();
					// 隐藏当前登录Dialog
					mMainRootView.setVisibility(View.INVISIBLE);
					
					// 展示提醒提示Dialog
					new BindTipsDialog(mActivity,
							type,
							tipsMsg,
							btnText,
							linkUrl,
							isCancelTips,
							new BindTipsDialog.OnCloseListener() {
								
								@Override
								public void onCloseListener() {
									doEnd(dataMap, msg);
								}
							}
					).show();
				}else{
					// 流程结束
					doEnd(dataMap, msg);
				}
				
				
			}
		});
		
	}
	
	/**
	 * Stores the response data, reports 210 with the completion message, then cancels; the cancel
	 * reaches onDismiss, which finishes the activity without a cancel callback because the flag is
	 * already true.
	 */
	private void doEnd(Map<String, Object> dataMap, String msg){
		LoginDataContainer.getInstance().initData(dataMap);
		SdkManager.defaultSDK().getOnLoginListener().callBack(210, msg);
		cancel();
	}
	
	
	/*
	 * 切换到ChooseLoginView
	 */
	private void toChooseLoginView(){
		// Restores the chooser layout and resets the title, undoing the hidden title and visible
		// back button left by the other views.
		mCurViewMode = VIEW_MODE_CHOOSE_LOGIN_VIEW;
		mFrameLayoutSubView.removeAllViews();
		mFrameLayoutSubView.addView(mChooseLoginView);
		mTvLoginMainTitle.setVisibility(View.VISIBLE);
		mTvLoginMainTitle.setText("榴莲游戏");
		mBack.setVisibility(View.GONE);
	}
	
	/*
	 * 登录账号
	 */
	private void autoLoginUser(final String account, final String pwd){
		
		Map<String, String> postMap = new HashMap<String, String>();
		// The password is sent encoded with a null key under "password", and the account under
		// "userName"; loginSuccess still receives the plain pwd.
		postMap.put("password", mMd5Encode.authEncode(pwd, null));
		postMap.put("userName", account);
		
		Utils.getInstance().showProgress(mActivity, "登录中，请稍等...");
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/login"), 
								new NewFetchSdkUrlParams(mActivity).fetchParams(postMap), 
								new SdkAsyncHttpStandardResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
				final Map<String, Object> dataMap = (Map<String, Object>)mJsonObjectCoder.decode(new String(response), null);
				// Any failure, whether a non-1 status, an undecodable response or a network error,
				// opens the account login view so the user can sign in by hand.
				if (statusCode == 200 && null != dataMap) {
					int status = Integer.parseInt(dataMap.get("status").toString());
					if(status == 1){
						loginSuccess(dataMap, pwd);
					}else{
						Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
						// 跳转到账号登录界面
						onLoginClickListener(ChooseLoginView.LOGIN_TYPE_LIU_LIAN);
					}
				}else{
					Utils.getInstance().toast(mActivity, "登录失败，请重试");
					// 跳转到账号登录界面
					onLoginClickListener(ChooseLoginView.LOGIN_TYPE_LIU_LIAN);
				}
				
				
			}
			
			@Override
			public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
				Utils.getInstance().toast(mActivity, "登录失败，请重试");
				// 跳转到账号登录界面
				onLoginClickListener(ChooseLoginView.LOGIN_TYPE_LIU_LIAN);
			}
			
			@Override
			public void onFinish() {
				Utils.getInstance().dissmissProgress();
			}
		});
		
	}
	


	
}
