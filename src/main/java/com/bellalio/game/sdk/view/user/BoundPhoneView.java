/*
 * Lets a logged-in user bind a phone number in two server round trips: first requesting a
 * verification code, then submitting the number together with that code. A tap on the code label
 * runs getPhoneCode; when the reply has status 1, it starts a once-per-second countdown driven by
 * messages to handler and disables the label until the countdown ends. A tap on the bind button
 * runs authPhoneCode, which on success sets CenterUserView's shared phone flag and asks that view
 * to refresh. It then shows a success message and finishes the activity three seconds later
 * through the same handler. The logged-in user id is read once in initView and reused by both
 * requests.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class BoundPhoneView extends SdkLinearLayoutView implements View.OnClickListener {
    private String TAG = "BindingPhoneView";
    private EditText edtPhoneNumber;
    private EditText edtCode;
    private TextView txtGetCode;
    private Button btnBinding;
    /**
     * Sent as the "binding" field with value "1" in both the code request and the verification
     * request; nothing in this view changes it.
     */
    private int binding = 1;
    private String userid;
    //倒计时秒数
    private int recLen = 60;

    /**
     * The header title is supplied by the caller rather than fixed here.
     */
    public BoundPhoneView(Activity activity, String headTitle) {
        super(activity);
        txtHead.setText(headTitle);
    }

    @Override
    public View setContentView() {
        return LayoutInflater.from(activity).inflate(
                UtilResources.getLayoutId(activity, "ll_binding_phone"), null);
    }

    @Override
    public void initView() {
        edtPhoneNumber = (EditText) convertView.findViewById(UtilResources
                .getId(activity, "ll_phone_number_et"));
        txtGetCode = (TextView) convertView.findViewById(UtilResources.getId(
                activity, "ll_get_code"));
        edtCode = (EditText) convertView.findViewById(UtilResources.getId(
                activity, "ll_code_et"));
        btnBinding = (Button) convertView.findViewById(UtilResources.getId(
                activity, "ll_binding_ok"));

        txtGetCode.setOnClickListener(this);
        btnBinding.setOnClickListener(this);

        // Read once here; if no user is logged in it stays null, and both requests stop with a
        // "not logged in" toast.
        userid = Utils.getInstance().getLoginUserid(activity);
    }

    /**
     * Returns this view so the back control's clicks reach onClick, where layBack finishes the
     * activity.
     */
    @Override
    public View.OnClickListener layBackListener() {
        return this;
    }

    /**
     * Runs the retry countdown: each message with what 1 lowers recLen by one and reschedules
     * itself one second later until recLen reaches zero. Starting at 60, the label shows "59秒后重试"
     * one second after the request succeeds and "1秒后重试" 58 seconds after that. The next message
     * brings recLen to 0, restores the label, makes it clickable and resets recLen.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recLen--;
                    txtGetCode.setText(recLen + "秒后重试");
                    if (recLen > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        // At zero, this replaces the "0秒后重试" text set just above within the same
                        // message.
                        txtGetCode.setText("获取验证码");
                        txtGetCode.setClickable(true);
                        // Reset so the next successful code request again counts down from 60.
                        recLen = 60;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Dispatches by the identity of the clicked view; any other view is ignored.
     */
    public void onClick(View v) {
        if (v == txtGetCode) {
            getPhoneCode();
        } else if (v == btnBinding) {
            authPhoneCode();
        } else if (v == layBack) {
            activity.finish();
        }
    }

    /**
     * Checks network, then login, then phone format, stopping at the first failure before posting
     * the code request.
     */
    private void getPhoneCode() {
        boolean isNetConnect = Utils.getInstance().checkNet(activity);
        if (!isNetConnect) {
            return;
        }
        if (userid == null) {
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
        // Parameters pass through FetchSdkUrlParams.fetchParams before posting; only the success
        // callback is overridden here.
        TwitterRestUserClient.post("/sdk/user/get_phone_code", new FetchSdkUrlParams(activity).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] response) {
                Log.i(TAG, new String(response));
                // The decoded body is read as a map with a "status" field and, when status is not
                // 1, a "msg" field shown as a toast.
                Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
                Log.i(TAG, dataMap.toString());
                // A non-200 code delivered to onSuccess falls through with no message and no
                // countdown.
                if (statusCode == 200) {
                    int status = Integer.parseInt(dataMap.get("status").toString());
                    if (status == 1) {
                        // The first tick is sent one second out, so the label keeps its old text
                        // until then.
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                        // Disabled only after a successful reply, so a failed request leaves the
                        // label tappable for another try.
                        txtGetCode.setClickable(false);
                    } else {
                        Utils.getInstance().toast(activity, dataMap.get("msg").toString());
                    }
                }
            }
        });

    }

    /**
     * Validates like getPhoneCode and then also checks the code format; only after that does it
     * post phone, code, user id and binding.
     */
    private void authPhoneCode() {
        boolean isNetConnect = Utils.getInstance().checkNet(activity);
        if (!isNetConnect) {
            return;
        }
        if (userid == null) {
            Utils.getInstance().toast(activity, "没有登录");
            return;
        }
        String phoneCode = edtCode.getText().toString();
        String phone = edtPhoneNumber.getText().toString();
        if (!Utils.getInstance().formatPhone(activity, phone)) {
            return;
        }
        if (!Utils.getInstance().formatPhoneCode(activity, phoneCode)) {
            return;
        }
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("phone", phone);
        postMap.put("code", phoneCode);
        postMap.put("userid", userid);
        postMap.put("binding", String.valueOf(binding));
        Utils.getInstance().showProgress(activity, "正在加载");
        TwitterRestUserClient.post("/sdk/user/auth_phone_code", new FetchSdkUrlParams(activity).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] response) {
                Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
                Log.i(TAG, dataMap.toString());
                if (statusCode == 200) {
                    int status = Integer.parseInt(dataMap.get("status").toString());
                    if (status == 1) {
                        //刷新相关界面
                        CenterUserView.isPhoneBound = true;
                        // The flag is set before the refresh is requested because CenterUserView's
                        // update reads it to choose the label; if that view is no longer alive,
                        // the refresh does nothing.
                        CenterUserView.updateView();
                        // Uses the error layer and message text from the base view to show the
                        // success text.
                        layErrorLayer.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("恭喜您，手机号码绑定成功");

                        // Finishes the activity after three seconds, leaving the success text on
                        // screen meanwhile.
                        close();
                    } else {
                        Utils.getInstance().toast(activity, dataMap.get("msg").toString());
                    }
                }
            }
        });
    }

    /**
     * Schedules mRunnable on the same handler used for the countdown; each call adds another
     * pending finish.
     */
    public void close() {
        //3秒钟后执行操作
        handler.postDelayed(mRunnable, 3000);
    }

    private Runnable mRunnable = new Runnable() {
        public void run() {
            activity.finish();
        }
    };
}
