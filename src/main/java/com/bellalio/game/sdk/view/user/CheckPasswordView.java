/*
 * Asks a logged-in user to re-enter the login password, sends it to the check endpoint and, on a
 * success status, reopens SDKActivity at the position given to the constructor. The constructor
 * stores the target position and title, then fills the header and notice text. The button runs
 * doCheck, whose response callback calls doNext, which starts the next screen and finishes the
 * current activity. The back area just finishes the activity.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.content.Intent;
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
 * 验证密码视图
 */
public class CheckPasswordView extends SdkLinearLayoutView implements OnClickListener {
	
	private EditText edtCheckPassword;
	private Button btnCheckPass;
	/**
	 * Screen position opened after a successful check; it also picks the notice text.
	 */
	private int nextPosition;
	private String title;
	private TextView txtNotice;

	/**
	 * The title is passed unchanged to the next SDKActivity as its position string.
	 */
	public CheckPasswordView(Activity activity, String title, int nextPosition) {
		super(activity);
		this.nextPosition = nextPosition;
		this.title = title;
		// This reads txtNotice, so initView must already have bound the widgets when it runs.
		initViewData();
	}
	
	@Override
	public View setContentView() {
		return LayoutInflater.from(activity).inflate(
				UtilResources.getLayoutId(activity, "ll_check_password"), null);
	}

	@Override
	public void initView() {
		edtCheckPassword = (EditText) convertView.findViewById(UtilResources.getId(activity, "ll_check_password"));
		btnCheckPass = (Button) convertView.findViewById(UtilResources.getId(activity, "ll_check_pass_bt"));
		txtNotice = (TextView) convertView.findViewById(UtilResources.getId(activity, "ll_notice_text"));
		btnCheckPass.setOnClickListener(this);
	}

	@Override
	public OnClickListener layBackListener() {
		// One instance also serves the back area, so onClick tells the click sources apart by
		// identity.
		return this;
	}
	
	private void initViewData(){
		txtHead.setText("验证登录密码");
		// Only positions 4 and 6 get a notice; for any other value the layout's own text stays.
		switch (nextPosition) {
		case 4:
			txtNotice.setText("注：验证成功后可设置新密码");
			break;
		case 6:
			txtNotice.setText("注：验证成功后可绑定手机号码");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if(v == btnCheckPass){
			doCheck();
		}else if(v == layBack){
			activity.finish();
		}
	}
	
	/**
	 * 验证密码
	 */
	private void doCheck(){
		// The progress dialog opens only after the network, format and login checks have all
		// passed, in that order.
		if(!Utils.getInstance().checkNet(activity)){
			return;
		}
		String pass = edtCheckPassword.getText().toString();
		if (!Utils.getInstance().formatPass(activity, pass)) {// 验证密码格式
			return;
		}
		
		String userid = Utils.getInstance().getLoginUserid(activity);
		if(userid == null){
			Utils.getInstance().toast(activity, "没有登录");
			return;
		}
		
		Map<String, String> postMap = new HashMap<String, String>();
		// The password is sent after authEncode, not as typed. The userid comes from the stored
		// login.
		postMap.put("password", md5Encode.authEncode(pass, null));
		postMap.put("userid", userid);
		Utils.getInstance().showProgress(activity, "正在验证密码...");
		TwitterRestUserClient.post("/sdk/user/check_password", 
				new FetchSdkUrlParams(activity).fetchParams(postMap),
				new SdkAsyncHttpProgressBarResponseHandler(activity) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				@SuppressWarnings("unchecked")
				Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(
						new String(responseBody), null);
				// Only a 200 response is acted on. Status 1 moves on; any other status shows the
				// server's msg text.
				if(statusCode == 200){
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

	/**
	 * 跳转到下一个activity
	 */
	private void doNext() {
		Intent intent = new Intent(activity,SDKActivity.class);
		intent.putExtra(SdkPosition.KEY_POSITION, nextPosition);
		// The position goes under both keys, so SDKActivity gets the same value as its current and
		// its next position.
		intent.putExtra(SDKActivity.KEY_POSITION_NEXT, nextPosition);
		intent.putExtra(SDKActivity.KEY_POSITION_STRING, title);
		activity.startActivity(intent);
		// Finishing removes the check screen, so going back from the next screen does not return
		// here.
		activity.finish();
	}
}
