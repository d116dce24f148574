/*
 * Builds the login dialog content, which has three panels that replace one another: account and
 * password login, phone and SMS code login, and a screen shown after guest registration. init
 * inflates and binds the widgets, shows the account panel and starts a background thread that
 * loads saved login history; HistoriesHandler then turns on submit and history selection and fills
 * in the newest entry. Each action checks input, posts a form to a server path and reads the
 * decoded map: on status 1 it hands the map to LoginSucc or switches panels, and on most other
 * statuses it toasts msg. resUpdatePass reads userid from loginSuccSignDataMap, so it needs a
 * successful registerVisitor first; resendHandler runs a 60-second countdown that keeps the SMS
 * button disabled.
 */
package com.bellalio.game.sdk.view.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.data.LoginHistoryService;
import com.bellalio.game.sdk.data.bean.LoginHistory;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.task.bellalio.LoginSucc;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.widget.SdkDialog;
import com.bellalio.game.sdk.widget.SelectHistoriesUserDialog;
import com.bellalio.game.sdk.widget.SlipSwitch;
import com.bellalio.game.sdk.widget.listener.LoginDialogBackImpl;
import com.bellalio.game.sdk.widget.listener.LoginDialogCannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * The view is its own click and switch listener, so onClick picks the action by comparing the
 * clicked view with each bound widget.
 */
@SuppressLint("HandlerLeak")
public class LoginMainView extends RelativeLayout implements View.OnClickListener,SlipSwitch.OnSwitchListener{
	
	//登陆注册成功后的签发数据
	private Map<String,Object> loginSuccSignDataMap;
	/**
	 * Used for inflation, resource ids, toasts, progress and starting activities, while the
	 * RelativeLayout itself is created on the application context.
	 */
	private Activity activity;
	//主视图
	public View convertMainView;
	/**
	 * Host dialog: init sets its back and cancel listeners, and LoginSucc receives it when a login
	 * succeeds.
	 */
	private SdkDialog dialog;
	/**
	 * The panel now visible; toNextView compares against it and replaces it, and resiteTitleView
	 * picks the title from it.
	 */
	public View postionView;
	private TextView txtMainTile;
	//======================用户登陆=======================
	public View contentLoginUserView;
	private EditText edtLoginuserUsername;
	private EditText edtLoginuserPassword;
	private Button btnLoginuserSubmit;
	private ImageView imgLoginuserOther;
	private TextView txtLoginuserToRegister;
	//显示/隐藏密码开关
	private SlipSwitch passwordSlipSwitch;
	/**
	 * Opens the saved-account picker, but its click listener is set only after history loading has
	 * finished.
	 */
	private LinearLayout laySelectName;
	
	
	private LinearLayout layForgetPass;
	//本地登陆历史
	private List<LoginHistory> loginHistories;
	/**
	 * Receives the what == 1 message that HistoriesRunnable sends once loading ends.
	 */
	private Handler handler;
	/**
	 * Given to SelectHistoriesUserDialog; it receives the chosen account and password in a Bundle.
	 */
	private Handler selectHandler;
	
	/**
	 * Encodes passwords with a null key before they are posted to login and password update.
	 */
	private MD5Encode md5Encode;
	
	//重新请求验证码的倒计时秒数
	private int recLen=60;
	//======================手机登陆=======================
	public View contentLoginPhoneView;
	private EditText edtLoginPhone;
	private LinearLayout layPhoneSend;
	private TextView txtPhoneResend;
	private EditText edtPhoneVerify;
	private Button btnLoginPhoneSubmit;
	private ImageView imgPhoneToLoginUser;
	private TextView txtToRegister;
	//======================注册成功=======================
	public View contentRegisterSuccView;
	private TextView txtResSuccAccount;
	private EditText edtResSuccPass;
	//注册成功进入游戏
	private Button btnRegisterSuccToGame;
	//注册成功进行更新密码（当且仅当通过游客注册时生效）
	private LinearLayout layResSuccUpdatePass;
	/**
	 * Decodes each response body into a map, which is then read for status, msg, account, password
	 * and userid.
	 */
	private JsonObjectCoder jsonObjectCoder;
	/*
	 * 初始化视图
	 */
	public LoginMainView(Activity activity,SdkDialog dialog) {
		super(activity.getApplicationContext());
		this.activity = activity;
		this.dialog = dialog;
		md5Encode = new MD5Encode();
		jsonObjectCoder = new JsonObjectCoder();
		// init runs last because it reads activity and dialog and uses both encoders' owner
		// fields.
		init();
	}
	private void init(){
		//初始化主界面
		convertMainView = LayoutInflater.from(activity).inflate(UtilResources.getLayoutId(activity,"ll_login_main"), null);
		addView(convertMainView);
		//区域一
		txtMainTile = (TextView) convertMainView.findViewById(UtilResources.getId(activity,"ll_txt_login_title"));
		//区域二
		contentLoginUserView = convertMainView.findViewById(UtilResources.getId(activity,"ll_content_user_login"));
		edtLoginuserUsername = (EditText) contentLoginUserView.findViewById(UtilResources.getId(activity,"ll_edt_login_user_username"));
		edtLoginuserPassword = (EditText) contentLoginUserView.findViewById(UtilResources.getId(activity,"ll_edt_login_user_password"));
		btnLoginuserSubmit = (Button) contentLoginUserView.findViewById(UtilResources.getId(activity,"ll_btn_login_user_submit"));
		imgLoginuserOther = (ImageView) contentLoginUserView.findViewById(UtilResources.getId(activity,"ll_img_login_user_other"));
		txtLoginuserToRegister = (TextView) contentLoginUserView.findViewById(UtilResources.getId(activity,"ll_txt_login_user_to_register"));
		passwordSlipSwitch = (SlipSwitch) contentLoginUserView.findViewById(UtilResources.getId(activity,"ll_password_switch"));
		passwordSlipSwitch.setImageResource(UtilResources.getDrawableId(activity,"ll_slipswitch_on"),UtilResources.getDrawableId(activity,"ll_slipswitch_off"));
		
		// The show-password switch is shown only while the password field holds text; when the
		// field is emptied it becomes GONE.
		edtLoginuserPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				//有输入内容时出现按钮
				if(s.length()>0){
					passwordSlipSwitch.setVisibility(View.VISIBLE);
				}else{
					passwordSlipSwitch.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		passwordSlipSwitch.setOnSwitchListener(this);
		
		imgLoginuserOther.setOnClickListener(this);
		txtLoginuserToRegister.setOnClickListener(this);
		laySelectName = (LinearLayout) contentLoginUserView.findViewById(UtilResources.getId(activity,"ll_select_name"));
		
		layForgetPass = (LinearLayout) contentLoginUserView.findViewById(UtilResources.getId(activity,"ll_forget_pass"));
		
		layForgetPass.setOnClickListener(this);
		//区域三
		contentLoginPhoneView = convertMainView.findViewById(UtilResources.getId(activity,"ll_content_phone_login"));
		edtLoginPhone = (EditText) contentLoginPhoneView.findViewById(UtilResources.getId(activity,"ll_edt_login_phone"));
		layPhoneSend = (LinearLayout) contentLoginPhoneView.findViewById(UtilResources.getId(activity,"ll_lay_phone_resend"));
		txtPhoneResend =  (TextView) contentLoginPhoneView.findViewById(UtilResources.getId(activity,"ll_txt_phone_resend"));
		edtPhoneVerify = (EditText) contentLoginPhoneView.findViewById(UtilResources.getId(activity,"ll_edt_login_phone_verify"));
		btnLoginPhoneSubmit = (Button) contentLoginPhoneView.findViewById(UtilResources.getId(activity,"ll_btn_login_phone_submit"));
		imgPhoneToLoginUser = (ImageView) contentLoginPhoneView.findViewById(UtilResources.getId(activity,"ll_img_login_phone_other"));
		txtToRegister = (TextView) contentLoginPhoneView.findViewById(UtilResources.getId(activity,"ll_txt_login_phone_to_register"));
		btnLoginPhoneSubmit.setOnClickListener(this);
		imgPhoneToLoginUser.setOnClickListener(this);
		txtToRegister.setOnClickListener(this);
		layPhoneSend.setOnClickListener(this);
		//区域四
		contentRegisterSuccView = convertMainView.findViewById(UtilResources.getId(activity,"ll_content_register_succ"));
		txtResSuccAccount = (TextView) contentRegisterSuccView.findViewById(UtilResources.getId(activity,"ll_txt_res_succ_account"));
		edtResSuccPass = (EditText) contentRegisterSuccView.findViewById(UtilResources.getId(activity,"ll_edt_res_succ_password"));
		btnRegisterSuccToGame = (Button) contentRegisterSuccView.findViewById(UtilResources.getId(activity,"ll_register_succ_to_game"));
		layResSuccUpdatePass = (LinearLayout) contentRegisterSuccView.findViewById(UtilResources.getId(activity,"ll_res_succ_update_pass"));
		btnRegisterSuccToGame.setOnClickListener(this);
		layResSuccUpdatePass.setOnClickListener(this);
		//默认登陆方式为普通登陆
		postionView = contentLoginUserView;
		// Sets the title for the default account panel; the phone and register panels start hidden
		// by the layout.
		resiteTitleView(postionView);
		dialog.setDialogBackListener(new LoginDialogBackImpl(this));
		dialog.setOnCancelListener(new LoginDialogCannel(activity));
		// Both handlers must exist before the thread starts, because HistoriesRunnable sends its
		// message through handler.
		handler = new HistoriesHandler();
		selectHandler = new SelectHandler();
		// Until HistoriesHandler runs, the login button has no click listener, so a login cannot
		// be submitted before history loading ends, whether or not the loading succeeded.
		new Thread(new HistoriesRunnable()).start();
	}

	
	@Override
	public void onSwitched(boolean isSwitchOn) {
		// On shows plain text; off adds the password variation, which masks the characters again.
		if(isSwitchOn){
			edtLoginuserPassword.setInputType(InputType.TYPE_CLASS_TEXT);
		}else{
			edtLoginuserPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class HistoriesHandler extends Handler{

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Clicks are turned on here rather than in init, so that the login and
				// account-picker actions run only after loginHistories has been assigned.
				btnLoginuserSubmit.setOnClickListener(LoginMainView.this);
				laySelectName.setOnClickListener(LoginMainView.this);
				// Fills the form from the first entry; the stored password is decoded with the
				// device id as key, so an entry saved on another device id would not decode to the
				// typed text.
				if(loginHistories!=null&&loginHistories.size()>0){
					edtLoginuserUsername.setText(loginHistories.get(0).getAccount());
					edtLoginuserPassword.setText(new MD5Decode().authcodeDecode(loginHistories.get(0).getPassword(),Utils.getInstance().getDeviceId(activity)));
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	private class HistoriesRunnable implements Runnable{
		@Override
		public void run() {
			try {
				// The exception is caught so the message below is still sent and the form still
				// enabled; loginHistories then stays null, which the handler checks.
				loginHistories = new LoginHistoryService(activity).getAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
	
	private class SelectHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			// Expects the keys "account" and "password" and puts the password in the field as
			// given, without decoding it.
			Bundle bundle = msg.getData();
			edtLoginuserUsername.setText(bundle.getString("account"));
			edtLoginuserPassword.setText(bundle.getString("password"));
		}
	}
	
	/**
	 * Countdown after a code is sent: each tick lowers recLen and posts the next tick one second
	 * later. From 60, the first tick shows 59 and the 60th shows 0, which restores the label,
	 * makes the button clickable and resets recLen to 60.
	 */
	final Handler resendHandler = new Handler() {      
        @Override 
        public void handleMessage(Message msg) {
        	switch(msg.what) {    
            case 1: 
                recLen--;
                txtPhoneResend.setText(new StringBuilder().append(recLen).append("秒后重试").toString());
                if(recLen > 0) {  
                    Message message = resendHandler.obtainMessage(1);        
                    resendHandler.sendMessageDelayed(message,1000);  
                }else {
                	 txtPhoneResend.setText("获取验证码");
                	 layPhoneSend.setClickable(true);
                	 recLen = 60;
				}
                break;
            }
            // Messages with other what values fall through to the default handling.
            super.handleMessage(msg);
        } 
    }; 
	
	/*
	 * 点击事件分发
	 */
	public void onClick(View view) {
		if(view == imgLoginuserOther){
			toNextView(contentLoginPhoneView);
		}else if(view==txtLoginuserToRegister){
			// Both register links run guest registration; neither asks for a username.
			registerVisitor();
		}else if(view==layForgetPass){
			//进入忘记密码界面
			Intent intent = new Intent(LoginMainView.this.activity, SDKActivity.class);
			// Opens SDKActivity at position 10 with the typed username, which may be empty, as the
			// string extra.
			intent.putExtra(SdkPosition.KEY_POSITION,10);
			intent.putExtra(SDKActivity.KEY_POSITION_STRING,edtLoginuserUsername.getText().toString());
			LoginMainView.this.activity.startActivity(intent);
		}else if(view==laySelectName){
			// Passes the loaded list as it stands, so it is null if loading failed and empty if
			// there is no history.
			new SelectHistoriesUserDialog(activity,selectHandler,loginHistories).show();
		}else if(view==btnLoginuserSubmit){
			doLoginUser();
		}else if(view==layPhoneSend){
			getPhoneSms();
		}else if(view==btnLoginPhoneSubmit){
			autoPhoneCode();
		}else if(view==imgPhoneToLoginUser){
			toNextView(contentLoginUserView);
		}else if(view==txtToRegister){
			registerVisitor();
		}else if(view==btnRegisterSuccToGame){
			// The enter-game button on the register panel submits the password update and logs in;
			// it does not just close the dialog.
			resUpdatePass();
		}else if(view==layResSuccUpdatePass){
			// Clears the generated password so the user can type a new one before pressing
			// enter-game.
			edtResSuccPass.setText("");
		}
		
	}

	/**登陆表单验证,将数据传送给服务器*/
	private void doLoginUser(){
		//判断网络
		if(!Utils.getInstance().checkNet(activity)){
			return;
		}
		String username = edtLoginuserUsername.getText().toString();
		final String password = edtLoginuserPassword.getText().toString();
		
		//数据验证
		if(!Utils.getInstance().formatUser(activity,username)){
			return;
		}
		if(!Utils.getInstance().formatPass(activity,password)){
			return;
		}
		Map<String,String> postMap = new HashMap<String, String>();
		postMap.put("channel",SdkManager.getChannel());
		// Only the encoded password is sent; the plain final copy is kept for the callback.
		postMap.put("password",md5Encode.authEncode(password, null));
		postMap.put("username",username);
		//调用登陆接口
		Utils.getInstance().showProgress(activity,"正在登录");
		TwitterRestUserClient.post("/sdk/login",new FetchSdkUrlParams(activity).fetchParams(postMap),new SdkAsyncHttpProgressBarResponseHandler(activity){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				// The body is decoded before statusCode is checked, and non-200 responses are then
				// ignored.
				Map<String,Object> dataMap = (Map<String,Object>)jsonObjectCoder.decode(new String(response),null);
				if(statusCode==200){
					int status = Integer.parseInt(dataMap.get("status").toString());
					if(status==1){
						// Replaces the password with the text the user typed before LoginSucc
						// receives the map.
						dataMap.put("password", password);
						LoginSucc.getInstance().succ(LoginMainView.this.activity, LoginMainView.this.dialog, "登录成功", dataMap);
					}else if(status==-1){
						Utils.getInstance().toast(activity, dataMap.get("msg").toString());
					}
				}
			}
		});
	}
	
	/**手机号码登陆(获取短信验证码)*/
	private void getPhoneSms(){
		String phone = edtLoginPhone.getText().toString();
		if(!Utils.getInstance().checkNet(activity)){
			return;
		}
		if(!Utils.getInstance().formatPhone(activity, phone)){
			return;
		}
		Map<String,String> postMap = new HashMap<String, String>();
		postMap.put("phone",phone);
		Utils.getInstance().showProgress(activity,"正在获取验证码");
		TwitterRestUserClient.post("/sdk/login/get_phone_code",new FetchSdkUrlParams(activity).fetchParams(postMap),new SdkAsyncHttpProgressBarResponseHandler(activity){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				Map<String,Object> dataMap = (Map<String,Object>)jsonObjectCoder.decode(new String(response),null);
				if(statusCode==200){
					int status = Integer.parseInt(dataMap.get("status").toString());
					if(status==1){
						// The countdown starts only after the server confirms the code was sent,
						// and the button stays disabled until the countdown reaches 0.
						Message message = resendHandler.obtainMessage(1);        
			            resendHandler.sendMessageDelayed(message,1000);  
			        	layPhoneSend.setClickable(false);
					}else{
						Utils.getInstance().toast(activity, dataMap.get("msg").toString());
					}
				}
			}
		});
	}
	
	/**手机号码登陆(验证码验证)*/
	private void autoPhoneCode(){
		String phone = edtLoginPhone.getText().toString();
		String code = edtPhoneVerify.getText().toString();
		if(!Utils.getInstance().checkNet(activity)){
			return;
		}
		if(!Utils.getInstance().formatPhone(activity, phone)){
			return;
		}
		if(!Utils.getInstance().formatPhoneCode(activity, code)){
			return;
		}
		Map<String,String> postMap = new HashMap<String, String>();
		postMap.put("channel",SdkManager.getChannel());
		postMap.put("phone",phone);
		postMap.put("code",code);
		Utils.getInstance().showProgress(activity,"正在登录");
		TwitterRestUserClient.post("/sdk/login/auth_phone_code",new FetchSdkUrlParams(activity).fetchParams(postMap),new SdkAsyncHttpProgressBarResponseHandler(activity){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				Map<String,Object> dataMap = (Map<String,Object>)jsonObjectCoder.decode(new String(response),null);
				if(statusCode==200){
					int status = Integer.parseInt(dataMap.get("status").toString());
					if(status==1){
						// The password field is optional in this response; when it is present, it
						// is decoded with a null key before being passed on.
						if(dataMap.get("password")!=null){
							dataMap.put("password",new MD5Decode().authcodeDecode(dataMap.get("password").toString(),null));
						}
						LoginSucc.getInstance().succ(LoginMainView.this.activity, LoginMainView.this.dialog, "登录成功", dataMap);
					}else{
						Utils.getInstance().toast(activity, dataMap.get("msg").toString());
					}
				}
			}
		});
	}
	
	/**游客注册*/
	private void registerVisitor(){
		//判断网络
		if(!Utils.getInstance().checkNet(activity)){
			return;
		}
		// No fields of its own; the request carries only what FetchSdkUrlParams adds.
		Map<String,String> postMap = new HashMap<String, String>();
		Utils.getInstance().showProgress(activity,"账号注册中");
		TwitterRestUserClient.post("/sdk/regist2",new FetchSdkUrlParams(activity).fetchParams(postMap),new SdkAsyncHttpProgressBarResponseHandler(activity){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				// Kept in the field because resUpdatePass later reads userid from it; a failed
				// response also overwrites it.
				loginSuccSignDataMap = (Map<String,Object>)jsonObjectCoder.decode(new String(response),null);
				if(statusCode==200){
					int status = Integer.parseInt(loginSuccSignDataMap.get("status").toString());
					if(status==1){
						// The title is set directly because resiteTitleView has no case for the
						// register panel, so toNextView leaves this text in place.
						txtMainTile.setText("一键注册");
						txtResSuccAccount.setText(loginSuccSignDataMap.get("account").toString());
						// The server-generated password is decoded and shown in an editable field,
						// whose content resUpdatePass later submits.
						edtResSuccPass.setText(new MD5Decode().authcodeDecode(loginSuccSignDataMap.get("password").toString(),null));
						toNextView(contentRegisterSuccView);
					}else{
						Utils.getInstance().toast(activity, loginSuccSignDataMap.get("msg").toString());
					}
				}
			}
		});
	}
	
	/**
	 * Fills the verification field from outside this class; does nothing if the field is null.
	 */
	public void setPhoneCode(String code){
		if(edtPhoneVerify!=null){
			edtPhoneVerify.setText(code);
		}
	}
	
	/**注册成功后可选的进行更新密码操作*/
	private void resUpdatePass(){
		//判断网络
		if(!Utils.getInstance().checkNet(activity)){
			return;
		}
		final String password = edtResSuccPass.getText().toString();
		if(!Utils.getInstance().formatPass(activity,password)){
			return;
		}
		Map<String,String> postMap = new HashMap<String, String>();
		postMap.put("channel",SdkManager.getChannel());
		postMap.put("password",md5Encode.authEncode(password, null));
		// Needs the map from a successful registration, which is why this runs only from the
		// register panel, and that panel is shown only on status 1.
		postMap.put("userid",loginSuccSignDataMap.get("userid").toString());
		//调用更新密码接口
		Utils.getInstance().showProgress(activity,"登录中");
		TwitterRestUserClient.post("/sdk/regist2/update",new FetchSdkUrlParams(activity).fetchParams(postMap),new SdkAsyncHttpProgressBarResponseHandler(activity){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				// The update response replaces the registration map and must itself hold account,
				// since that key is read below.
				loginSuccSignDataMap = (Map<String,Object>)jsonObjectCoder.decode(new String(response),null);
				if(statusCode==200){
					int status = Integer.parseInt(loginSuccSignDataMap.get("status").toString());
					if(status==1){
						// Stores the plain password in the map and saves the account locally
						// before reporting success.
						loginSuccSignDataMap.put("password",password);
						//存储登陆本地账号
						LoginSucc.getInstance().saveAccountLocal(activity,loginSuccSignDataMap.get("account").toString(),password);
						LoginSucc.getInstance().succ(LoginMainView.this.activity, LoginMainView.this.dialog, "登录成功", loginSuccSignDataMap);
					}else{
						Utils.getInstance().toast(activity, loginSuccSignDataMap.get("msg").toString());
					}
				}
			}
		});
	}
	
	/**修改登陆主界面*/
	private void resiteTitleView(View view){
		// Only the two login panels have titles here; any other view leaves the title unchanged.
		if(view==contentLoginPhoneView){
			txtMainTile.setText(UtilResources.getStringId(activity,"ll_main_login_phone_text"));
		}else if(view==contentLoginUserView){
			txtMainTile.setText(UtilResources.getStringId(activity,"ll_main_login_user_text"));
		}
	}
	
	/**切换视图*/
	private void toNextView(View nextView){
		// Returns early so that asking for the visible panel does not hide it and reset the title.
		if(postionView==nextView){
			return;
		}
		postionView.setVisibility(View.GONE);
		nextView.setVisibility(View.VISIBLE);
		postionView = nextView;
		resiteTitleView(postionView);
	}
	
	
	/**
	 * Always returns false.
	 */
	public boolean backView() {
		return false;
	}
	
}
