/*
 * Verifies the user's security question answer before opening a follow-up SDKActivity screen.
 * Building the view fills the labels and at once posts the user id to load the user's questions.
 * The first question is shown and tagged with its id, and only then does the select area become
 * clickable to open a picker dialog. The dialog reports a choice through SelectHandler, which
 * writes the name and id into the question field. The confirm button runs checkQuestion, which
 * validates the id and answer and posts them; a success status leads to doNext.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.widget.SelectSecurityQuestionDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 验证密保视图
 */
public class CheckSecurityQuestionView extends SdkLinearLayoutView implements OnClickListener {

	private String TAG = "=SecurityQuestionView=";
	private TextView txtQuestionLabel,txtAnswerLabel;
	private TextView txtSecurityNotice;
	private EditText edtQuestion,edtAnswer;
	private LinearLayout laySelectQuestion;
	private Button btnSetOk;
	
	private int nextPosition;
	/**
	 * Created in initView and handed to the picker dialog, which reports the chosen question
	 * through it.
	 */
	private Handler handler;
	/**
	 * Question entries from the server, each read for its name and question_id; null until a load
	 * succeeds with a list.
	 */
	private List<Map<String, Object>> questionList;
	private String title;

	public CheckSecurityQuestionView(Activity activity, int nextPosition, String title) {
		super(activity);
		this.nextPosition = nextPosition;
		this.title = title;
		// The question load starts in the constructor, after initViewData, so the labels are set
		// before the progress dialog opens.
		initViewData();
		getMySecurityQuestion();
	}
	
	@Override
	public View setContentView() {
		return LayoutInflater.from(activity).inflate(
				UtilResources.getLayoutId(activity, "ll_security_question"), null);
	}

	@Override
	public void initView() {
		txtQuestionLabel = (TextView) convertView.findViewById(UtilResources.getId(activity, "ll_question_label"));
		edtQuestion = (EditText) convertView.findViewById(UtilResources.getId(activity, "ll_question_edittext"));
		laySelectQuestion = (LinearLayout) convertView.findViewById(UtilResources.getId(activity, "ll_select_question"));
		txtAnswerLabel = (TextView) convertView.findViewById(UtilResources.getId(activity, "ll_answer_label"));
		edtAnswer = (EditText) convertView.findViewById(UtilResources.getId(activity, "ll_answer"));
		txtSecurityNotice = (TextView) convertView.findViewById(UtilResources.getId(activity, "ll_security_notice_text"));
		btnSetOk = (Button) convertView.findViewById(UtilResources.getId(activity, "ll_set_ok"));
		btnSetOk.setOnClickListener(this);
		handler = new SelectHandler();
	}

	@Override
	public OnClickListener layBackListener() {
		return this;
	}

	private void initViewData() {
		txtHead.setText("验证密保问题");
		txtQuestionLabel.setText("现在已绑定的密保问题:");
		txtAnswerLabel.setText("现在已绑定的密保答案:");
		// Positions 8, 6 and 4 get a notice; for any other value the layout text stays, but the
		// notice is made visible either way.
		if(nextPosition == 8){
			txtSecurityNotice.setText("注:验证成功后可绑定新密保问题");
		}else if(nextPosition == 6){
			txtSecurityNotice.setText("注:验证成功后可绑定手机号码");
		}else if(nextPosition == 4){
			txtSecurityNotice.setText("注:验证成功后可设置登录密码");
		}
		txtSecurityNotice.setVisibility(View.VISIBLE);
		btnSetOk.setText("验证密保");
	}
	
	/**
	 * Overrides dispatchMessage, so every message is applied straight away, whatever its what
	 * value. Its bundle must carry the ID and name strings. The id becomes the field's tag, which
	 * checkQuestion sends.
	 */
	private class SelectHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			Bundle bundle = msg.getData();
			String id = bundle.getString("ID");
			String name = bundle.getString("name");
			edtQuestion.setText(name);
			edtQuestion.setTag(id);
		}
	}

	@Override
	public void onClick(View v) {
		// The select area gets this listener only after a non-empty question list has loaded.
		if(v == laySelectQuestion){
			new SelectSecurityQuestionDialog(activity, handler,questionList).show();
		}else if(v == layBack){
			activity.finish();
		}else if(v == btnSetOk){
			checkQuestion();
		}
	}
	
	/**
	 * 获取当前密保问题
	 */
	private void getMySecurityQuestion(){
		String userid = Utils.getInstance().getLoginUserid(activity);
		// Without a login nothing is loaded, so the field stays empty and untagged and
		// checkQuestion asks for a question.
		if(userid == null){
			Utils.getInstance().toast(activity, "没有登录");
			return;
		}
		
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("userid", userid);
		Utils.getInstance().showProgress(activity, "正在加载数据");
		TwitterRestUserClient.post("/sdk/question/my_question", new FetchSdkUrlParams(activity).fetchParams(postMap),
				new SdkAsyncHttpProgressBarResponseHandler(activity) {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.i(TAG, new String(responseBody));
				Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(
						new String(responseBody), null);
				Log.i(TAG, dataMap.toString());
				if (statusCode == 200) {
					// The first entry in the returned list is shown by default. A failed status
					// carries no list: the field stays empty and the picker closed.
					questionList = (List<Map<String, Object>>) dataMap.get("question");
					if (null == questionList || questionList.isEmpty()) {
						return;
					}
					edtQuestion.setText(questionList.get(0).get("name").toString());
					// The tag holds the question id that checkQuestion sends; the text is only for
					// display.
					edtQuestion.setTag(questionList.get(0).get("question_id").toString());
					laySelectQuestion.setOnClickListener(CheckSecurityQuestionView.this);
				} 
			}
		});
	}
	
	/**
	 * 验证密保问题
	 */
	private void checkQuestion(){
		String userid = Utils.getInstance().getLoginUserid(activity);
		// 密保问题尚未加载时没有 tag
		Object questionTag = edtQuestion.getTag();
		// A missing tag becomes null, which the isEmpty check below rejects just like an empty id.
		String questionId = questionTag == null ? null : questionTag.toString();
		String answer = edtAnswer.getText().toString();
		if(userid == null){
			Utils.getInstance().toast(activity, "没有登录");
			return;
		}
		if(TextUtils.isEmpty(questionId)){
			Utils.getInstance().toast(activity, "请选择密保问题");
			return ;
		}
		if(TextUtils.isEmpty(answer)){
			Utils.getInstance().toast(activity, "密保答案不能为空");
			return;
		}
		// Example: "ab" (length 2) and any 16-character answer pass; one character or 17 are
		// rejected. Length counts UTF-16 chars.
		if(answer.length() < 2 || answer.length() > 16){
			Utils.getInstance().toast(activity, "密保答案长度必须在2-16位之间");
			return;
		}
		
		// The progress dialog opens only after every check has passed, so the early returns leave
		// none showing.
		Utils.getInstance().showProgress(activity, "正在设置密保");
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("userid", userid);
		postMap.put("questionId", questionId);
		postMap.put("answer", answer);
		TwitterRestUserClient.post("/sdk/question/check", new FetchSdkUrlParams(activity).fetchParams(postMap),
				new SdkAsyncHttpProgressBarResponseHandler(activity) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.i(TAG, new String(responseBody));
				@SuppressWarnings("unchecked")
				Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(
						new String(responseBody), null);
				// Unlike the other requests in these views, a non-200 response here gets a generic
				// retry toast.
				if(statusCode == 200){
					int status = Integer.parseInt(dataMap.get("status").toString());
					if(status == 1){
						doNext();
					}else{
						Utils.getInstance().toast(activity, dataMap.get("msg").toString());
					}
				}else{
					Utils.getInstance().toast(activity, "验证失败，请稍后重试");
				}
			}
		});
	}

	/**
	 * 验证成功后，跳转到下一个页面
	 */
	private void doNext() {
		Intent intent = new Intent(activity,SDKActivity.class);
		intent.putExtra(SdkPosition.KEY_POSITION, nextPosition);
		intent.putExtra(SDKActivity.KEY_POSITION_STRING, title);
		activity.startActivity(intent);
		// Finishing removes this screen, so going back from the next screen does not return to the
		// check.
		activity.finish();
	}

}
