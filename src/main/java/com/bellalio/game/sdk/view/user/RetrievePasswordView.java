/*
 * Runs a multi-step password-recovery screen inside one inflated layout. The user enters an
 * account, the server reports which checks the account supports, the user passes an SMS code or a
 * security question, sets a new password and then sees a summary. Each step is a section view:
 * toNextView hides the current section, shows the next one, records it in the stepView history and
 * repaints the five step indicators through setStep, while backView and the back key walk that
 * history in reverse. Every request is posted through the shared REST client with parameters built
 * by FetchSdkUrlParams, and its JSON body is decoded into a map that is acted on only for HTTP
 * 200. The account is read from edtName at call time, and three Handlers are used: two take
 * results back from the selection dialogs and one runs the resend countdown.
 */
package com.bellalio.game.sdk.view.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.SelectSecurityQuestionDialog;
import com.bellalio.game.sdk.widget.SelectUserDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * The Handlers below are inner and anonymous classes that hold a reference to this view; the
 * annotation only silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class RetrievePasswordView extends SdkRelativeLayoutView implements
		View.OnClickListener {

	/**
	 * Log tag for the raw response bodies and decoded maps printed by the network callbacks.
	 */
	private String TAG = "=RetrievePasswordView=";

	/**
	 * Account passed in by the caller and copied into edtName once; every request reads edtName
	 * instead, so later edits or a choice from SelectUserDialog take precedence.
	 */
	private String account;

	/**
	 * The five step indicators in display order; index 0 to 4 is the step number that setStep
	 * receives.
	 */
	private List<TextView> stepList;

	private TextView txtStep1;
	private TextView txtStep2;
	private TextView txtStep3;
	private TextView txtStep4;
	private TextView txtStep5;

	/**
	 * Each section is one screen of the flow; toNextView and backView hide the current section
	 * before showing the next, so only one of them is visible after any move.
	 */
	private View viContentInputAccount;
	private View viContentNoVerify;
	private View viContentSelectMethod;
	private View viContentMethodPhone;
	private View viContentMethodQuestion;
	private View viContentNewPassword;
	private View viContentComplete;

	private LinearLayout layBack;

	private EditText edtName;
	private EditText edtPhoneNumber;
	private EditText edtCode;
	private EditText edtPassword;
	private EditText edtPasswordAgain;
	private EditText edtAnswer;

	private Button btnNextStep;
	private Button btnBackToLogin;
	private Button btnPhoneNextStep;
	private Button btnNextStepPass;
	private Button btnFinish;
	private Button btnNextStepAsk;

	private TextView txtSelectName;
	private TextView txtName;
	private TextView txtPassword;
	private TextView txtPhoneNumber;
	private TextView txtAsk;

	/**
	 * Receives the account chosen in SelectUserDialog, see SelectHandler.
	 */
	private Handler selectHandler;

	private LinearLayout layByPhone;
	private LinearLayout layByQuestion;
	private LinearLayout laySelectQuestion;

	/**
	 * 当前显示的布局
	 */
	private View postionView;
	/**
	 * 到达过的布局
	 */
	private List<View> stepView;

	/**
	 * Filled from the password-type response in checkPassType; both together pick the section
	 * shown after the account step.
	 */
	private boolean havePhone = false;
	private boolean haveQuestion = false;

	/**
	 * initViewData uses views that are found in initView, so initView must already have run when
	 * super returns.
	 */
	public RetrievePasswordView(Activity activity, String account) {
		super(activity);
		this.account = account;
		initViewData();
	}

	/**
	 * Inflated with no parent; the result is the convertView that initView searches.
	 */
	@Override
	public View setContentView() {
		return LayoutInflater.from(activity).inflate(
				UtilResources.getLayoutId(activity, "ll_retrieve_password_main"),
				null);
	}

	@Override
	public void initView() {

		// Created here rather than at declaration so they exist before any step is recorded.
		stepList = new ArrayList<TextView>();

		stepView = new ArrayList<View>();

		layBack = (LinearLayout) convertView.findViewById(UtilResources
				.getId(activity, "ll_back"));
		layBack.setOnClickListener(this);

		txtStep1 = (TextView) convertView.findViewById(UtilResources.getId(
				activity, "ll_step_1"));
		stepList.add(txtStep1);

		txtStep2 = (TextView) convertView.findViewById(UtilResources.getId(
				activity, "ll_step_2"));
		stepList.add(txtStep2);

		txtStep3 = (TextView) convertView.findViewById(UtilResources.getId(
				activity, "ll_step_3"));
		stepList.add(txtStep3);

		txtStep4 = (TextView) convertView.findViewById(UtilResources.getId(
				activity, "ll_step_4"));
		stepList.add(txtStep4);

		txtStep5 = (TextView) convertView.findViewById(UtilResources.getId(
				activity, "ll_step_5"));
		stepList.add(txtStep5);

		viContentInputAccount = convertView.findViewById(UtilResources
				.getId(activity, "ll_input_account"));
		// The flow starts on the account section, which is also the section where the back key
		// closes the activity.
		postionView = viContentInputAccount;
		edtName = (EditText) convertView.findViewById(UtilResources.getId(
				activity, "ll_name"));
		btnNextStep = (Button) convertView.findViewById(UtilResources.getId(
				activity, "ll_next_step"));
		txtSelectName = (TextView) convertView.findViewById(UtilResources
				.getId(activity, "ll_select_name"));
		btnNextStep.setOnClickListener(this);
		txtSelectName.setOnClickListener(this);

		selectHandler = new SelectHandler();

		viContentNoVerify = convertView.findViewById(UtilResources
				.getId(activity, "ll_no_verify"));
		btnBackToLogin = (Button) convertView.findViewById(UtilResources
				.getId(activity, "ll_back_to_login"));
		btnBackToLogin.setOnClickListener(this);

		viContentSelectMethod = convertView.findViewById(UtilResources
				.getId(activity, "ll_select_method"));
		layByPhone = (LinearLayout) convertView.findViewById(UtilResources
				.getId(activity, "ll_by_phone"));
		layByQuestion = (LinearLayout) convertView.findViewById(UtilResources
				.getId(activity, "ll_by_question"));
		layByPhone.setOnClickListener(this);
		layByQuestion.setOnClickListener(this);

		// Ids such as ll_next_step, ll_name, ll_password and ll_phone_number occur in several
		// sections, so from here on lookups are scoped to the section's own container to get that
		// section's widget.
		viContentMethodPhone = convertView.findViewById(UtilResources
				.getId(activity, "ll_method_phone"));
		edtPhoneNumber = (EditText) viContentMethodPhone
				.findViewById(UtilResources.getId(activity, "ll_phone_number"));
		txtGetCode = (TextView) viContentMethodPhone.findViewById(UtilResources
				.getId(activity, "ll_get_code"));
		edtCode = (EditText) viContentMethodPhone.findViewById(UtilResources
				.getId(activity, "ll_code"));
		btnPhoneNextStep = (Button) viContentMethodPhone
				.findViewById(UtilResources.getId(activity, "ll_next_step"));

		txtGetCode.setOnClickListener(this);
		btnPhoneNextStep.setOnClickListener(this);

		viContentMethodQuestion = convertView
				.findViewById(UtilResources.getId(activity,
						"ll_method_question"));
		txtAsk = (TextView) viContentMethodQuestion.findViewById(UtilResources
				.getId(activity, "ll_ask"));
		edtAnswer = (EditText) viContentMethodQuestion
				.findViewById(UtilResources.getId(activity, "ll_answer"));
		btnNextStepAsk = (Button) viContentMethodQuestion
				.findViewById(UtilResources.getId(activity, "ll_next_step"));
		laySelectQuestion = (LinearLayout) viContentMethodQuestion
				.findViewById(UtilResources.getId(activity,
						"ll_select_question"));
		btnNextStepAsk.setOnClickListener(this);
		laySelectQuestion.setOnClickListener(this);

		viContentNewPassword = convertView.findViewById(UtilResources
				.getId(activity, "ll_new_password"));
		edtPassword = (EditText) viContentNewPassword
				.findViewById(UtilResources.getId(activity, "ll_password"));
		edtPasswordAgain = (EditText) viContentNewPassword
				.findViewById(UtilResources.getId(activity, "ll_password_again"));
		btnNextStepPass = (Button) viContentNewPassword
				.findViewById(UtilResources.getId(activity, "ll_next_step"));
		btnNextStepPass.setOnClickListener(this);

		viContentComplete = convertView.findViewById(UtilResources
				.getId(activity, "ll_complete"));
		txtName = (TextView) viContentComplete.findViewById(UtilResources
				.getId(activity, "ll_name"));
		txtPassword = (TextView) viContentComplete.findViewById(UtilResources
				.getId(activity, "ll_password"));
		txtPhoneNumber = (TextView) viContentComplete
				.findViewById(UtilResources.getId(activity, "ll_phone_number"));
		btnFinish = (Button) viContentComplete.findViewById(UtilResources
				.getId(activity, "ll_finish"));
		btnFinish.setOnClickListener(this);

	}

	/**
	 * Seeds the history with the first section so that backing out of any later step ends on the
	 * account screen, and pre-fills the name field.
	 */
	private void initViewData() {
		addToAc(viContentInputAccount);
		edtName.setText(account);
	}

	/**
	 * Dispatch by view identity. layBack, btnBackToLogin and btnFinish all close the activity. The
	 * question dialog receives questionList, which stays null until getQuestion has succeeded.
	 */
	@Override
	public void onClick(View v) {
		if (v == layBack) {
			activity.finish();
		} else if (v == btnNextStep) {
			checkPassType();
		} else if (v == txtSelectName) {
			new SelectUserDialog(activity, selectHandler).show();
		} else if (v == btnBackToLogin) {
			activity.finish();
		} else if (v == layByPhone) {
			toNextView(viContentMethodPhone, viContentSelectMethod);
		} else if (v == layByQuestion) {
			toNextView(viContentMethodQuestion, viContentSelectMethod);
		} else if (v == txtGetCode) {
			getCode();
		} else if (v == btnPhoneNextStep) {
			authPhoneCode();
		} else if (v == btnNextStepPass) {
			setPass();
		} else if (v == btnFinish) {
			activity.finish();
		} else if (v == btnNextStepAsk) {
			antoQuestion();
		} else if (v == laySelectQuestion) {
			new SelectSecurityQuestionDialog(activity, selectQuestionHandler,
					questionList).show();
		}
	}

	/**
	 * Overrides dispatchMessage, so the bundle is applied as soon as the message is dispatched
	 * without going through handleMessage; the dialog must put the name under the key "account".
	 */
	private class SelectHandler extends android.os.Handler {
		@Override
		public void dispatchMessage(Message msg) {
			Bundle bundle = msg.getData();
			edtName.setText(bundle.getString("account"));
		}
	}

	/**
	 * Seconds left before another code may be requested; restored to 60 when the countdown ends.
	 */
	private int recLen = 60;
	private TextView txtGetCode;

	// make the color of button gray & show remainder time
	final android.os.Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) { // handle message
			// Each tick decrements first and then checks. For example, the first tick shows 59 and
			// schedules another tick 1000 ms later; the sixtieth tick reaches 0, restores the
			// original label, makes the text clickable again and resets recLen, so the wait lasts
			// about 60 seconds.
			switch (msg.what) {
			case 1:
				recLen--;
				txtGetCode.setText(recLen + "秒后重试");
				if (recLen > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000); // send message
				} else {
					txtGetCode.setText("获取验证码");
					txtGetCode.setClickable(true);// resume button click
					recLen = 60;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 检查密码的类型
	 */
	private void checkPassType() {
		// Cleared on every attempt so that a previous account's methods never carry over into this
		// response.
		havePhone = false;
		haveQuestion = false;
		// Network and account-format checks report to the user themselves; this method just stops
		// when they fail.
		if (!Utils.getInstance().checkNet(activity)) {
			return;
		}
		String username = edtName.getText().toString();
		if (!Utils.getInstance().formatUser(activity, username)) {
			return;
		}
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("account", username);
		Utils.getInstance().showProgress(activity,"正在努力加载");
		TwitterRestUserClient.post("/sdk/password/type",
				new FetchSdkUrlParams(activity).fetchParams(postMap),
				new SdkAsyncHttpProgressBarResponseHandler(activity) {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						Log.i(RetrievePasswordView.this.TAG, new String(response));
						Map<String, Object> dataMap = (Map<String, Object>) RetrievePasswordView.this.jsonObjectCoder
								.decode(new String(response), null);
						// For a non-200 status nothing moves, and the user stays on the account
						// section.
						if (statusCode == 200) {
							if (dataMap != null) {
								Log.i(RetrievePasswordView.this.TAG, dataMap.toString());
								// The flags are compared through toString against "1", so only a
								// value that prints as 1 enables a method.
								if (dataMap.get("phone") != null && dataMap.get("phone").toString().equals("1")) {
									havePhone = true;
								}
								if (dataMap.get("question") != null && dataMap.get("question").toString().equals("1")) {
									haveQuestion = true;
								}
							}
							// Both methods lead to the chooser, one method goes straight to its
							// section, and none goes to the no-verification section; a null
							// decoded map also ends there.
							if (havePhone && haveQuestion) {
								toNextView(viContentSelectMethod, viContentInputAccount);
							} else if (havePhone) {
								toNextView(viContentMethodPhone, viContentInputAccount);
							} else if (haveQuestion) {
								toNextView(viContentMethodQuestion, viContentInputAccount);
							} else {
								toNextView(viContentNoVerify, viContentInputAccount);
							}
						}
					}
				});

	}

	/**
	 * 获取手机验证码
	 */
	private void getCode() {
		// Validation order is network, phone format, then a non-empty account, and each failure
		// returns before anything is sent.
		String phone = edtPhoneNumber.getText().toString();
		if (!Utils.getInstance().checkNet(activity)) {
			return;
		}
		if (!Utils.getInstance().formatPhone(activity, phone)) {
			return;
		}
		String account = edtName.getText().toString();
		if (TextUtils.isEmpty(account)) {
			Utils.getInstance().toast(activity, "请输入用户名");
			return;
		}
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("phone", phone);
		postMap.put("account", account);
		// The same fixed binding value is sent when the code is checked in authPhoneCode.
		postMap.put("binding", String.valueOf(2));
		Utils.getInstance().showProgress(activity, "正在获取验证码");
		TwitterRestUserClient.post("/sdk/phonecode/get",
				new FetchSdkUrlParams(activity).fetchParams(postMap),
				new SdkAsyncHttpProgressBarResponseHandler(activity) {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						Map<String, Object> dataMap = (Map<String, Object>) RetrievePasswordView.this.jsonObjectCoder
								.decode(new String(response), null);
						if (statusCode == 200) {
							int status = Integer.parseInt(dataMap.get("status")
									.toString());
							// On status 1 the first countdown tick is queued one second ahead and
							// the get-code text is made unclickable until the handler restores it;
							// any other status shows the server's msg.
							if (status == 1) {
								Message message = handler.obtainMessage(1);
								handler.sendMessageDelayed(message, 1000);
								txtGetCode.setClickable(false);
							} else {
								Utils.getInstance().toast(RetrievePasswordView.this.activity,
										dataMap.get("msg").toString());
							}
						}
					}
				});
	}

	/**
	 * 验证手机验证码
	 */
	private void authPhoneCode() {
		// The phone is validated again here because the field stays editable after a code has been
		// sent, and the server checks the code against the phone sent with it.
		String phoneCode = edtCode.getText().toString();

		String phone = edtPhoneNumber.getText().toString();
		if (!Utils.getInstance().formatPhoneCode(activity, phoneCode)) {
			return;
		}
		if (!Utils.getInstance().formatPhone(activity, phone)) {
			return;
		}
		String account = edtName.getText().toString();
		if (TextUtils.isEmpty(account)) {
			Utils.getInstance().toast(activity, "请输入用户名");
			return;
		}
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("phone", phone);
		postMap.put("code", phoneCode);
		postMap.put("account", account);
		postMap.put("binding", String.valueOf(2));
		Utils.getInstance().showProgress(activity, "正在验证");
		TwitterRestUserClient.post("/sdk/phonecode/auth",
				new FetchSdkUrlParams(activity).fetchParams(postMap),
				new SdkAsyncHttpProgressBarResponseHandler(activity) {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						Map<String, Object> dataMap = (Map<String, Object>) RetrievePasswordView.this.jsonObjectCoder
								.decode(new String(response), null);
						if (statusCode == 200) {
							int status = Integer.parseInt(dataMap.get("status")
									.toString());
							if (status == 1) {
								// A verified code moves on to the new-password section.
								toNextView(viContentNewPassword,
										viContentMethodPhone);
							} else {
								Utils.getInstance().toast(RetrievePasswordView.this.activity,
										dataMap.get("msg").toString());
							}
						}
					}
				});
	}

	/**
	 * 进行重置密码
	 */
	private void setPass() {
		String password = edtPassword.getText().toString();
		String passwordAgain = edtPasswordAgain.getText().toString();
		// formatPassAgain checks the pair of entries; the account still has to be non-empty before
		// anything is sent.
		if (!Utils.getInstance().formatPassAgain(activity, password,
				passwordAgain)) {
			return;
		}

		String account = edtName.getText().toString();
		if (TextUtils.isEmpty(account)) {
			Utils.getInstance().toast(activity, "请输入用户名");
			return;
		}

		Map<String, String> postMap = new HashMap<String, String>();
		// Only the result of md5Encode.authEncode is sent; the typed password stays local and is
		// shown on the completion screen.
		postMap.put("password", md5Encode.authEncode(password, null));
		postMap.put("account", account);
		Utils.getInstance().showProgress(activity, "正在重置密码");
		TwitterRestUserClient.post("/sdk/password/set",
				new FetchSdkUrlParams(activity).fetchParams(postMap),
				new SdkAsyncHttpProgressBarResponseHandler(activity) {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						Log.i(RetrievePasswordView.this.TAG, new String(response));
						Map<String, Object> dataMap = (Map<String, Object>) RetrievePasswordView.this.jsonObjectCoder
								.decode(new String(response), null);
						if (statusCode == 200) {
							int status = Integer.parseInt(dataMap.get("status")
									.toString());
							if (status == 1) {
								// Fills the summary after switching sections. The phone line
								// copies edtPhoneNumber, which is empty when the question route
								// was used.
								toNextView(viContentComplete,
										viContentNewPassword);
								txtName.setText(account);
								txtPassword.setText(password);
								txtPhoneNumber.setText(edtPhoneNumber.getText()
										.toString());
							} else {
								Utils.getInstance().toast(RetrievePasswordView.this.activity,
										dataMap.get("msg").toString());
							}
						}
					}
				});
	}

	/**
	 * Null until getQuestion succeeds; each entry is a map that is read for "name" and
	 * "question_id".
	 */
	private List<Map<String, Object>> questionList;

	/**
	 * 获取密保问题
	 */
	private void getQuestion() {
		// Called from toNextView every time the question section is entered going forward.
		String account = edtName.getText().toString();
		if (TextUtils.isEmpty(account)) {
			Utils.getInstance().toast(activity, "请输入用户名");
			return;
		}

		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("account", account);
		Utils.getInstance().showProgress(activity, "正在加载密保问题");
		TwitterRestUserClient.post("/sdk/question/my_question",
				new FetchSdkUrlParams(activity).fetchParams(dataMap),
				new SdkAsyncHttpProgressBarResponseHandler(activity) {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						Log.i(RetrievePasswordView.this.TAG, new String(response));
						Map<String, Object> dataMap = (Map<String, Object>) RetrievePasswordView.this.jsonObjectCoder
								.decode(new String(response), null);
						// A missing or empty question list leaves questionList, txtAsk and its tag
						// unchanged.
						if (statusCode == 200
								&& dataMap.get("question") != null
								&& !((List<?>) dataMap.get("question")).isEmpty()) {
							questionList = (List<Map<String, Object>>) dataMap
									.get("question");
							// The first question becomes the default; its id is kept in txtAsk's
							// tag, which is where antoQuestion reads it.
							txtAsk.setText(questionList.get(0).get("name")
									.toString());
							txtAsk.setTag(questionList.get(0).get("question_id")
									.toString());
						}
					}
				});

	}

	/**
	 * 密保验证
	 */
	private void antoQuestion() {
		// Checks run in the order account, question id, answer, so the user sees the first missing
		// item.
		String account = edtName.getText().toString();
		String answer = edtAnswer.getText().toString();
		// the tag is unset until a question has been loaded or chosen
		Object questionTag = txtAsk.getTag();
		String questionId = questionTag == null ? "" : questionTag.toString();

		if (TextUtils.isEmpty(account)) {
			Utils.getInstance().toast(activity, "请输入用户名");
			return;
		}
		if (TextUtils.isEmpty(questionId)) {
			Utils.getInstance().toast(activity, "请选择密保问题");
			return;
		}
		if (TextUtils.isEmpty(answer)) {
			Utils.getInstance().toast(activity, "请输入密保答案");
			return;
		}

		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("account", account);
		postMap.put("answer", answer);
		// The id comes from the tag, set either by getQuestion or by selectQuestionHandler.
		postMap.put("questionId", questionId);
		Utils.getInstance().showProgress(activity, "正在加载密保问题");
		TwitterRestUserClient.post("/sdk/question/check",
				new FetchSdkUrlParams(activity).fetchParams(postMap),
				new SdkAsyncHttpProgressBarResponseHandler(activity) {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						Log.i(RetrievePasswordView.this.TAG, new String(response));
						Map<String, Object> dataMap = (Map<String, Object>) RetrievePasswordView.this.jsonObjectCoder
								.decode(new String(response), null);
						if (statusCode == 200) {
							int status = Integer.parseInt(dataMap.get("status")
									.toString());
							if (status == 1) {
								// A correct answer joins the phone route at the new-password
								// section.
								toNextView(viContentNewPassword,
										viContentMethodQuestion);
							} else {
								Utils.getInstance().toast(RetrievePasswordView.this.activity,
										dataMap.get("msg").toString());
							}
						}
					}
				});

	}

	/**
	 * Applies a choice from SelectSecurityQuestionDialog under the keys "ID" and "name", replacing
	 * the default question set by getQuestion.
	 */
	final Handler selectQuestionHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			Bundle bundle = msg.getData();
			String id = bundle.getString("ID");
			String name = bundle.getString("name");
			txtAsk.setText(name);
			txtAsk.setTag(id);
		}
	};

	/**
	 * 到达下一步
	 */
	private void toNextView(View nextView, View retutnView) {
		// Re-entering the current section does nothing, so the history is not touched and the
		// questions are not fetched again.
		if (postionView == nextView) {
			return;
		}
		postionView.setVisibility(View.GONE);
		nextView.setVisibility(View.VISIBLE);
		postionView = nextView;
		// addToAc moves the section to the end of the history, so backView returns to whatever
		// section was reached before it.
		addToAc(postionView);
		// Section to indicator: account is 0, chooser 1, phone or question 2, new password 3,
		// no-verify or complete 4.
		if (postionView == viContentNoVerify
				|| postionView == viContentComplete) {
			setStep(4);
		} else if (postionView == viContentInputAccount) {
			setStep(0);
		} else if (postionView == viContentSelectMethod) {
			setStep(1);
		} else if (postionView == viContentMethodPhone
				|| postionView == viContentMethodQuestion) {
			setStep(2);
		} else if (postionView == viContentNewPassword) {
			setStep(3);
		}
		// Fetched on every forward entry; backView does not call this, so returning to the section
		// keeps the question already shown.
		if (postionView == viContentMethodQuestion) {
			getQuestion();
		}
	}

	/**
	 * 显示步骤
	 */
	private void setStep(int step) {
		// Steps 0 and 4 have their own patterns. Any other step lights indices 0 to step: index 0
		// with focus_1 and the rest with focus_2, while later ones get bg_2. For example, step 2
		// lights 0, 1 and 2 and leaves 3 and 4 as bg_2.
		int size = stepList.size();
		if (step == 0) {
			stepList.get(0).setBackgroundResource(
					UtilResources.getDrawableId(activity,
							"ll_step_focus_1"));
			for (int i = 0; i < size; i++) {
				if (i == 0) {
					stepList.get(0)
							.setBackgroundResource(
									UtilResources.getDrawableId(
											activity,
											"ll_step_focus_1"));
				} else if (i == 4) {
					stepList.get(i)
							.setBackgroundResource(
									UtilResources.getDrawableId(
											activity,
											"ll_step_bg_3"));
				} else {
					stepList.get(i)
							.setBackgroundResource(
									UtilResources.getDrawableId(
											activity,
											"ll_step_bg_2"));
				}
			}
		} else if (step == 4) {
			for (int i = 0; i < size; i++) {
				if (i == 0) {
					stepList.get(i)
							.setBackgroundResource(
									UtilResources.getDrawableId(
											activity,
											"ll_step_focus_1"));
				} else if (i == 4) {
					stepList.get(i)
							.setBackgroundResource(
									UtilResources.getDrawableId(
											activity,
											"ll_step_focus_3"));
				} else {
					stepList.get(i)
							.setBackgroundResource(
									UtilResources.getDrawableId(
											activity,
											"ll_step_focus_2"));
				}
			}
		} else {
			for (int i = 0; i < size; i++) {
				if (i <= step) {
					if (i == 0) {
						stepList.get(i).setBackgroundResource(
								UtilResources.getDrawableId(
										activity,
										"ll_step_focus_1"));
					} else {
						stepList.get(i).setBackgroundResource(
								UtilResources.getDrawableId(
										activity,
										"ll_step_focus_2"));
					}
				} else {
					stepList.get(i).setBackgroundResource(
							UtilResources.getDrawableId(
									activity,
									"ll_step_bg_2"));
				}
			}
		}

	}

	/**
	 * Removes the current section from the history and shows the last one left. For example, with
	 * input, method chooser and phone recorded, one back shows the chooser and the next shows
	 * input. onKeyDown calls this only away from the account section, which initViewData placed in
	 * the history.
	 */
	public void backView() {
		postionView.setVisibility(View.GONE);
		stepView.remove(postionView);
		postionView = stepView.get(stepView.size() - 1);
		postionView.setVisibility(View.VISIBLE);
		if (postionView == viContentNoVerify
				|| postionView == viContentComplete) {
			setStep(4);
		} else if (postionView == viContentInputAccount) {
			setStep(0);
		} else if (postionView == viContentSelectMethod) {
			setStep(1);
		} else if (postionView == viContentMethodPhone
				|| postionView == viContentMethodQuestion) {
			setStep(2);
		} else if (postionView == viContentNewPassword) {
			setStep(3);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps back through the sections and closes the activity only from the first
		// one; this method returns false for it, and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (postionView == viContentInputAccount) {
				activity.finish();
			} else {
				backView();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keeps each section at most once in the history, at its most recent position; re-adding one
	 * that is already there moves it to the end.
	 */
	private void addToAc(View view) {
		if (stepView.contains(view)) {
			stepView.remove(view);
		}
		stepView.add(view);
	}

}
