/*
 * Shows a visitor screen with an HTML-formatted prompt and two buttons. The bind button opens the
 * bind URL given to the constructor in SDKActivity's common web view. The other button passes
 * control back to the owner through OnJoinGameListener.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.util.data.SdkPosition;

public class VisitorLoginView extends FrameLayout implements View.OnClickListener {
	private Activity mActivity;
	private Button mBtnBindPhone;
	private Button mBtnLoginGameSuccess;
	private String mBindUrl;
	private OnJoinGameListener mOnJoinGameListener;
	
	public VisitorLoginView(Activity context, String visitorBindUrl, OnJoinGameListener listener) {
		super(context);
		mActivity = context;
		mBindUrl = visitorBindUrl;
		mOnJoinGameListener = listener;
		initViews();
	}
	
	private void initViews() {
		inflate(mActivity, UtilResources.getLayoutId("ll_login_visitor_view"), this);
		mBtnBindPhone = (Button) findViewById(UtilResources.getId("btn_bindVisitorSubmit"));
		mBtnLoginGameSuccess = (Button) findViewById(UtilResources.getId("btn_loginVisitorGameSuccessSubmit"));
		mBtnBindPhone.setOnClickListener(this);
		mBtnLoginGameSuccess.setOnClickListener(this);
		TextView tvBindPromptContent = (TextView) findViewById(UtilResources.getId("tv_bindPromptContent"));
		// The prompt string resource is parsed with Html.fromHtml, so its markup is rendered as
		// styled text rather than shown as raw tags.
		tvBindPromptContent.setText(Html.fromHtml(mActivity.getResources().getString(UtilResources.getStringId("ll_bind_phone_prompt"))));
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnBindPhone) {
			Intent intent = new Intent(mActivity, SDKActivity.class);
			intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
			// mBindUrl is forwarded exactly as it was given to the constructor.
			intent.putExtra(SDKActivity.KEY_WEB_VIEW_URL, mBindUrl);
			mActivity.startActivity(intent);
		}else if (v == mBtnLoginGameSuccess) {
			// Joining is left entirely to the listener; this view does not close or remove itself.
			mOnJoinGameListener.onJoinGame();
		}
	}
	
	public interface OnJoinGameListener{
		void onJoinGame();
	}
}
