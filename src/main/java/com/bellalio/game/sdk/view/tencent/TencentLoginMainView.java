/*
 * Shows a QQ/WeChat login panel and connects MSDK login to the SDK's own server login. initMSDK
 * passes the ids from TencentData to WGPlatform and registers a MsdkCallback for this view. A
 * click on either button reuses a login already recorded for that platform, starts a new login if
 * none exists, or logs out and logs in again if a different platform is recorded.
 * letTencenLoginSucc runs either from that click or from MsdkCallback on flag 0. It copies the
 * login record into static fields, then posts the channel and openid to /sdk/msdk/login, whose
 * response either completes the login through LoginSucc or shows a toast.
 */
package com.bellalio.game.sdk.view.tencent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.task.bellalio.LoginSucc;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.SdkDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class TencentLoginMainView implements View.OnClickListener {
	
	private Activity activity;
	private SdkDialog sdkDialog;
	private View convertMainView;
	private ImageView imgQQLogin;
	private ImageView imgWxLogin;
	public static ProgressDialog mAutoLoginWaitingDlg;
	
	/**
	 * These statics are filled by letTencenLoginSucc and keep their last values across instances.
	 */
	public static String openId;
	public static String pf;
	public static String pfKey;
	public static String payToken;
	public static String openKey;
	
	private IWXAPI iwxapi;
	
	/**
	 * Leaves activity and the views null; only initMSDK and getPlatform are usable on such an
	 * instance.
	 */
	public TencentLoginMainView() {}
	
	public TencentLoginMainView(Activity activity, SdkDialog sdkDialog) {
		this.activity = activity;
		this.sdkDialog = sdkDialog;
		initView();
	}
	
	/**
	 * Needs TencentData.getMsdkData to have run, or every id passed below is null.
	 */
	public void initMSDK(Activity activity) {
		this.activity = activity;
		MsdkBaseInfo baseInfo = new MsdkBaseInfo();
		baseInfo.qqAppId = TencentData.qqAppId;
		baseInfo.qqAppKey = TencentData.qqAppKey;
		baseInfo.wxAppId = TencentData.wxAppId;
		baseInfo.msdkKey = TencentData.msdkKey;
		baseInfo.offerId = TencentData.offerId;

		// msdk初始化
		WGPlatform.Initialized(this.activity, baseInfo);
		
		WGPlatform.WGSetPermission(16777215);

		// Passes the launching intent to MSDK so it can process a login result carried by it.
		WGPlatform.handleCallback(this.activity.getIntent());

		// 注册登录回调
		WGPlatform.WGSetObserver(new MsdkCallback(this.activity, this));
	}
	
	
	private void initView() {
		// Registered here too, so login notifications reach the instance that owns the clicked
		// views.
		WGPlatform.WGSetObserver(new MsdkCallback(activity, this));
		convertMainView = LayoutInflater.from(activity).inflate(
				UtilResources.getLayoutId(activity, "ll_tencent_login_main"), 
				null);
		imgQQLogin = (ImageView) convertMainView.findViewById(
				UtilResources.getId(activity, "qq_login"));
		imgWxLogin = (ImageView) convertMainView.findViewById(
				UtilResources.getId(activity, "wx_login"));
		// This api object is used only to check whether WeChat is installed and supported.
		iwxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID",
				true);
		imgQQLogin.setOnClickListener(this);
		imgWxLogin.setOnClickListener(this);
	}
	
	public View getMainView() {
		return convertMainView;
	}

	@Override
	public void onClick(View v) {
		if (v == imgQQLogin) {
			if (this.getPlatform() == EPlatform.ePlatform_QQ) {
				Utils.getInstance().dissmissProgress();
				letTencenLoginSucc();

			} else if (this.getPlatform() == EPlatform.ePlatform_None) {
				WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
				
			} else {
				WGPlatform.WGLogout();
				WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
			}
			
		} else if (v == imgWxLogin) {
			// If WeChat is missing or too old, a toast is shown and no login is attempted.
			if (!isWXAppInstalledAndSupported()) {
				return ;
			}
			if (this.getPlatform() == EPlatform.ePlatform_Weixin) {
				Utils.getInstance().dissmissProgress();
				letTencenLoginSucc();

			} else if (this.getPlatform() == EPlatform.ePlatform_None) {
				WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
				
			} else {
				WGPlatform.WGLogout();
				WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
			}
			
		}
	}
	
	private boolean isWXAppInstalledAndSupported() {
		boolean sIsWXAppInstalledAndSupported = iwxapi.isWXAppInstalled()&& iwxapi.isWXAppSupportAPI();
        if (!sIsWXAppInstalledAndSupported) {
        	String msg = "你好，请先安装最新微信客户端后再登录游戏！";
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }
        return sIsWXAppInstalledAndSupported;		
	}
	
	/**
	 * 获取平台的信息
	 */
	public EPlatform getPlatform() {
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);

		if (ret.flag == 0) {
			return EPlatform.getEnum(ret.platform);
		} else {
			return EPlatform.ePlatform_None;
		}
	}
	
	public void letTencenLoginSucc() {
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);

		openId = ret.open_id;
		openKey = ret.getAccessToken();
		pf = ret.pf;
		pfKey = ret.pf_key;

		// Only the token with type 2 sets payToken. If none exists, payToken keeps whatever value
		// an earlier login left.
		for (TokenRet tr : ret.token) {
			switch (tr.type) {
			case 2:
				payToken = tr.value;
				break;
			default:
				break;
			}
		}
		loginHandel();
	}
	
	private void loginHandel() {
		String channelid = SdkManager.getChannel();
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("channel", channelid);
		postMap.put("openid", openId);
		Utils.getInstance().showProgress(
				activity, 
				"正在努力加载");
		TwitterRestUserClient.post("/sdk/msdk/login", 
				new FetchSdkUrlParams(activity).fetchParams(postMap), 
				new SdkAsyncHttpProgressBarResponseHandler(activity) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded before the status code is checked.
				@SuppressWarnings("unchecked")
				Map<String, Object> dataMap = 
				(Map<String, Object>) new JsonObjectCoder().decode(
						new String(responseBody), null);
				if (statusCode == 200) {
					int status =  Integer.parseInt(dataMap.get("status").toString());
					if (status == 1) {
						// When isRegist is "1", a password entry is added to the map before it
						// goes to LoginSucc.
						if (dataMap.get("isRegist").toString().equals("1")) {
							dataMap.put("password", "PLACEHOLDER_PASSWORD");
						}
						LoginSucc.getInstance().succ(activity, sdkDialog, "登录成功", dataMap);
					} else if (status == -1) {
						// Status -1 shows the server's msg; any other status does nothing beyond
						// what the response handler itself does.
						Utils.getInstance().toast(activity, dataMap.get("msg").toString());
					}
				}
			}
			
		});
	}
}
