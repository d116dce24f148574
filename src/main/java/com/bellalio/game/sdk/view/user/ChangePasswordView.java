/*
 * Changes the logged-in user's login password using a new-password field and a repeat field.
 * chagePass checks the network, then checks each field for emptiness, spaces and a length of 6 to
 * 20 characters, then checks that both fields match, then checks login. It stops with a toast at
 * the first failure. Only after every check passes does it post the encoded password and user id
 * to /sdk/user/update_password. On status 1 it toasts success and finishes the activity; otherwise
 * it shows the server's msg.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ChangePasswordView extends SdkLinearLayoutView implements View.OnClickListener {
    private EditText edtNewPassword, edtPasswordAgain;
    private Button btnChange;

    public ChangePasswordView(Activity activity) {
        super(activity);
        txtHead.setText("修改登录密码");
    }

    @Override
    public View setContentView() {
        return LayoutInflater.from(activity).inflate(
                UtilResources.getLayoutId(activity, "ll_change_password"), null);
    }

    @Override
    public void initView() {
        edtNewPassword = (EditText) convertView.findViewById(UtilResources
                .getId(activity, "ll_new_password"));
        edtPasswordAgain = (EditText) convertView.findViewById(UtilResources
                .getId(activity, "ll_enter_password_again"));
        btnChange = (Button) convertView.findViewById(UtilResources.getId(
                activity, "ll_real_change_bt"));
        // Only the button and the back control are wired to onClick.
        btnChange.setOnClickListener(this);
    }

    @Override
    public View.OnClickListener layBackListener() {
        // Returns this so back taps reach onClick and finish the activity.
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == btnChange) {
            chagePass();
        } else if (v == layBack) {
            activity.finish();

        }
    }

    private void chagePass() {
        boolean isNetConnect = Utils.getInstance().checkNet(activity);
        if (!isNetConnect) {
            return;
        }
        String newPass = edtNewPassword.getText().toString();
        if (TextUtils.isEmpty(newPass)) {
            Utils.getInstance().toast(activity, "请输入新密码");
            return;
        }
        // Any space anywhere rejects the entry, so "abc 123" fails here before the length check.
        if (newPass.contains(" ")) {
            Utils.getInstance().toast(activity, "密码不能有空格");
            return;
        }
        // The bounds are inclusive: 6 and 20 characters pass, while 5 or 21 are rejected.
        if (newPass.length() < 6 || newPass.length() > 20) {
            Utils.getInstance().toast(activity, "密码要求6-20位之间");
            return;
        }

        // The repeat field gets the same checks on its own, so a problem in it is reported before
        // any mismatch would be.
        String passAgin = edtPasswordAgain.getText().toString();
        if (TextUtils.isEmpty(passAgin)) {
            Utils.getInstance().toast(activity, "请再次输入新密码");
            return;
        }
        if (passAgin.contains(" ")) {
            Utils.getInstance().toast(activity, "密码不能有空格");
            return;
        }
        if (passAgin.length() < 6 || passAgin.length() > 20) {
            Utils.getInstance().toast(activity, "密码要求6-20位之间");
            return;
        }

        // Compared only after both fields pass, so a mismatch toast means two valid but different
        // entries.
        if (!newPass.equals(passAgin)) {
            Utils.getInstance().toast(activity, "新密码不一致，请重新输入");
            return;
        }

        // Login is checked after input validation, so with no user logged in the fields are still
        // validated first.
        String userid = Utils.getInstance().getLoginUserid(activity);
        if (userid == null) {
            Utils.getInstance().toast(activity, "没有登录");
            return;
        }
        Map<String, String> postMap = new HashMap<String, String>();
        // Only the value from md5Encode.authEncode goes into the post map; the plain-text new
        // password is not put into it.
        postMap.put("newPassword", md5Encode.authEncode(newPass, null));
        postMap.put("userid", userid);
        Utils.getInstance().showProgress(activity, "正在修改密码...");
        TwitterRestUserClient.post("/sdk/user/update_password", new FetchSdkUrlParams(activity).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] response) {
                Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(
                        new String(response), null);
                // A non-200 code reaching onSuccess does nothing, leaving the screen open.
                if (statusCode == 200) {
                    int status = Integer.parseInt(dataMap.get("status").toString());
                    if (status == 1) {
                        Utils.getInstance().toast(activity, "修改成功");
                        activity.finish();
                    } else {
                        Utils.getInstance().toast(activity, dataMap.get("msg").toString());
                    }
                }
            }
        });
    }
}
