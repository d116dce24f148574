/*
 * Sets a first payment password. onClick on the confirm button runs setPayPass, which checks the
 * network, validates both entries in a fixed order and stops at the first failure with a toast.
 * When all checks pass it posts the authEncode-encoded password and the login userid to
 * /sdk/user/set_pay_password. A response with status 1 marks CenterUserView.isPayPassSet,
 * refreshes that view and finishes the activity.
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

public class SetPayPasswordView extends SdkLinearLayoutView implements View.OnClickListener {
    private EditText edtEnterPassword;
    private EditText edtEnterRepeatPassword;
    private Button btnSetPayPass;

    public SetPayPasswordView(Activity activity) {
        super(activity);
        txtHead.setText("设置支付密码");
    }

    @Override
    public View setContentView() {
        return LayoutInflater.from(activity).inflate(UtilResources.getLayoutId(activity,"ll_set_pay_password"), null);
    }

    @Override
    public void initView() {
        edtEnterPassword= (EditText) convertView.findViewById(UtilResources.getId(activity,"ll_enter_password_et"));
        edtEnterRepeatPassword= (EditText) convertView.findViewById(UtilResources.getId(activity,"ll_enter_repeat_password_et"));
        btnSetPayPass= (Button) convertView.findViewById(UtilResources.getId(activity,"ll_set_payment_ok"));
        btnSetPayPass.setOnClickListener(this);
    }

    @Override
    public View.OnClickListener layBackListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == btnSetPayPass) {
            setPayPass();
        } else if (v == layBack) {
            activity.finish();
        }
    }

    /**
     * The regex must match the whole string, so "123" and the empty string give true and "12a"
     * gives false.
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
     * Returns true when every character equals the first, e.g. "aaaaaa" true and "aaaaab" false;
     * charAt(0) needs a non-empty string, which setPayPass guarantees by calling it only after the
     * 6-12 length check.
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

    private void setPayPass() {
        if (!Utils.getInstance().checkNet(activity)) {
            return;
        }
        //校验密码
        String newPass = edtEnterPassword.getText().toString();
        if (TextUtils.isEmpty(newPass)) {
            Utils.getInstance().toast(activity, "请输入支付密码");
            return;
        }
        // Only the plain space character is rejected; tabs and other whitespace pass this check.
        if (newPass.contains(" ")) {
            Utils.getInstance().toast(activity, "密码不能有空格");
            return;
        }
        // Bounds are inclusive: "abc12" (5 chars) falls to the else branch at the end, while
        // "abc123" proceeds.
        if (newPass.length() >= 6 && newPass.length() <= 12) {
            // Passwords of one repeated character, such as "666666", are refused before the repeat
            // field is even read.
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
            // The repeat entry gets its own empty, space and length checks, so the mismatch toast
            // appears only when both entries are individually valid.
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
            // Only the encoded form goes into the request, with null as the second argument to
            // authEncode.
            postMap.put("password", md5Encode.authEncode(newPass, null));
            postMap.put("userid", userid);
            Utils.getInstance().showProgress(activity, "正在设置支付密码...");
            TwitterRestUserClient.post("/sdk/user/set_pay_password", new FetchSdkUrlParams(activity).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(activity) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // The body is decoded before statusCode is checked, and status is parsed from
                    // its string form; any status other than 1 shows the server's msg and leaves
                    // the screen open.
                    Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
                    if (statusCode == 200) {
                        int status = Integer.parseInt(dataMap.get("status").toString());
                        if (status == 1) {
                            Utils.getInstance().toast(activity, "修改成功");
                            // Setting the shared static flag before updateView lets CenterUserView
                            // redraw with the pay password now marked as set.
                            CenterUserView.isPayPassSet=true;
                            CenterUserView.updateView();
                            activity.finish();
                        } else {
                            Utils.getInstance().toast(activity, dataMap.get("msg").toString());
                        }
                    }
                }
            });

        } else {
            Utils.getInstance().toast(activity, "密码要求6-12位之间");
            return;
        }
    }
}
