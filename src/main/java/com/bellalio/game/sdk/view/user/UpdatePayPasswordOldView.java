/*
 * Changes the payment password using the current one. onClick on the confirm button runs
 * updatePayPass, which checks the network, validates the old, new and repeated entries in order
 * and stops at the first failure with a toast. On success it posts the encoded old and new
 * passwords with the login userid to /sdk/user/update_pay_password. Status 1 toasts and finishes
 * the activity; other statuses show the server's msg.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class UpdatePayPasswordOldView extends SdkLinearLayoutView implements View.OnClickListener {
    private EditText edtOldPassword;
    private EditText edtEnterPassword;
    private EditText edtEnterRepeatPassword;
    private Button btnSetPayPass;

    public UpdatePayPasswordOldView(Activity activity) {
        super(activity);
        txtHead.setText("修改支付密码");
    }

    @Override
    public View setContentView() {
        return LayoutInflater.from(activity).inflate(UtilResources.getLayoutId(activity,"ll_update_pay_password"), null);
    }

    @Override
    public void initView() {
        edtOldPassword= (EditText) convertView.findViewById(UtilResources.getId(activity,"ll_old_password_et"));
        edtEnterPassword= (EditText) convertView.findViewById(UtilResources.getId(activity,"ll_enter_password_et"));
        edtEnterRepeatPassword= (EditText) convertView.findViewById(UtilResources.getId(activity,"ll_enter_repeat_password_et"));
        btnSetPayPass= (Button) convertView.findViewById(UtilResources.getId(activity,"ll_update_payment_ok"));
        btnSetPayPass.setOnClickListener(this);
    }

    @Override
    public View.OnClickListener layBackListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == btnSetPayPass) {
            updatePayPass();
        } else if (v == layBack) {
            activity.finish();
        }
    }

    /**
     * Matches the whole string against [0-9]*, so "2580" gives true, "25a0" false and the empty
     * string true.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * True when all characters equal the first, e.g. "999999" true and "999990" false; charAt(0)
     * fails on an empty string, so it is called only after the new password passes the 6-12 length
     * check.
     */
    private boolean equalStr(String numOrStr) {
        boolean flag = true;
        //获取第一个字符
        char firstChar = numOrStr.charAt(0);
        for (int i = 0; i < numOrStr.length(); i++) {
            if (firstChar != numOrStr.charAt(i)) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    private void updatePayPass() {
        if (!Utils.getInstance().checkNet(activity)) {
            return;
        }
        //校验密码
        String oldPass= edtOldPassword.getText().toString();
        // The old password is only checked for being non-empty and free of spaces, with no length
        // limit here, and it reuses the same prompt as an empty new password.
        if (TextUtils.isEmpty(oldPass)) {
            Utils.getInstance().toast(activity, "请输入支付密码");
            return;
        }
        if (oldPass.contains(" ")) {
            Utils.getInstance().toast(activity, "密码不能有空格");
            return;
        }
        String newPass = edtEnterPassword.getText().toString();
        if (TextUtils.isEmpty(newPass)) {
            Utils.getInstance().toast(activity, "请输入支付密码");
            return;
        }
        if (newPass.contains(" ")) {
            Utils.getInstance().toast(activity, "密码不能有空格");
            return;
        }
        // Length bounds are inclusive, so 6 and 12 characters pass while 5 or 13 reach the else
        // branch at the end.
        if (newPass.length() >= 6 && newPass.length() <= 12) {
            if (equalStr(newPass)) {
                Utils.getInstance().toast(activity, "密码太简单，请重新设置");
                return;
            }
            String passAgin = edtEnterRepeatPassword.getText().toString();
            if (TextUtils.isEmpty(passAgin)) {
                Utils.getInstance().toast(activity, "请再次输入新密码");
                return;
            }
            if (passAgin.contains(" ")) {
                Utils.getInstance().toast(activity, "密码不能有空格");
                return;
            }
            // The repeat entry is checked on its own first, so the mismatch toast below appears
            // only when both new entries are individually valid.
            if (passAgin.length() >= 6 && passAgin.length() <= 12) {
            } else {
                Utils.getInstance().toast(activity, "密码要求6-12位之间");
                return;
            }

            if (!newPass.equals(passAgin)) {
                Utils.getInstance().toast(activity, "两次密码不一致，请重新输入");
                return;
            }
            String userid = Utils.getInstance().getLoginUserid(activity);
            if (userid == null) {
                Utils.getInstance().toast(activity, "没有登录");
                return;
            }
            Map<String, String> postMap = new HashMap<String, String>();
            // Both passwords are sent only in authEncode form, each with null as the second
            // argument.
            postMap.put("oldPassword", md5Encode.authEncode(oldPass, null));
            postMap.put("newPassword",md5Encode.authEncode(newPass,null));
            postMap.put("userid", userid);
            Utils.getInstance().showProgress(activity, "正在修改支付密码...");
            TwitterRestUserClient.post("/sdk/user/update_pay_password", new FetchSdkUrlParams(activity).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(activity) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // The body is decoded before statusCode is checked, and status is parsed from
                    // its string form; non-200 codes get no handling in this callback.
                    Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
                    if (statusCode == 200) {
                        int status = Integer.parseInt(dataMap.get("status").toString());
                        // Unlike SetPayPasswordView, success here does not touch CenterUserView;
                        // it only toasts and finishes.
                        if (status == 1) {
                            Utils.getInstance().toast(activity, "修改成功");
                            activity.finish();
                        } else {
                            Utils.getInstance().toast(activity, dataMap.get("msg").toString());
                        }
                    }
                }
            });

        } else {
            // Reached when the new password is shorter than 6 or longer than 12 characters; the
            // repeat field is not read in that case.
            Utils.getInstance().toast(activity, "密码要求6-12位之间");
            return;
        }
    }
}
