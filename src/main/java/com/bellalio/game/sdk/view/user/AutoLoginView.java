/*
 * Shows the saved account name while a three-second countdown runs on the join button, then
 * reports an automatic login to the caller. The timer is built and started from the constructor,
 * so the countdown begins as soon as the view is created, whether or not it is on screen yet.
 * Tapping the join button reports the login right away. Tapping the switch-account text reports a
 * switch instead. Both taps cancel the timer first.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.util.UserCookies;

import java.util.Locale;

public class AutoLoginView extends FrameLayout implements View.OnClickListener{
    private Activity mActivity;
    private OnAutoLoginListener mOnAutoLoginListener;
    private OnSwitchAccountListener mOnSwitchAccountListener;

    private TextView mTvSwitchLoginAccount;
    private Button mBtnJoinGame;

    private CountDownTimer mCountDownTimer;

    public AutoLoginView(Activity activity, OnAutoLoginListener onAutoLoginListener, OnSwitchAccountListener onSwitchAccountListener) {
        super(activity);
        this.mActivity = activity;
        this.mOnAutoLoginListener = onAutoLoginListener;
        this.mOnSwitchAccountListener = onSwitchAccountListener;
        initViews();
    }

    private void initViews(){
        inflate(mActivity, UtilResources.getLayoutId("ll_login_auto_view"), this);
        String username = UserCookies.getInstance(mActivity).getAccount();
        TextView tvLoginAccount = (TextView)findViewById(UtilResources.getId("tv_loginAccount"));
        mTvSwitchLoginAccount = (TextView)findViewById(UtilResources.getId("tv_switchAccount"));
        mTvSwitchLoginAccount.setOnClickListener(this);
        tvLoginAccount.setText(String.format(Locale.getDefault(), "榴莲账号 %s 登录中...", username));

        mBtnJoinGame = findViewById(UtilResources.getId("btn_switchLoginAccountSubmit"));
        mBtnJoinGame.setOnClickListener(this);
        // Sets the starting label to 3 so the button shows a count before the first tick arrives.
        mBtnJoinGame.setText(mActivity.getResources().getString(UtilResources.getStringId("ll_login_switch_account"), 3));
        // Runs 3000 ms in total and ticks about once per second, passing the time left to onTick.
        mCountDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished / 1000 truncates, so 2999 ms left shows as 2.
                mBtnJoinGame.setText(mActivity.getResources().getString(UtilResources.getStringId("ll_login_switch_account"), (int) Math.abs(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Forces the label to 0, because truncated ticks may never show 0 before the timer
                // finishes.
                mBtnJoinGame.setText(mActivity.getResources().getString(UtilResources.getStringId("ll_login_switch_account"), 0));
                mOnAutoLoginListener.onAutoLoginListener();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnJoinGame) {
            // Cancelling first stops onFinish from firing later and reporting the auto login a
            // second time.
            mCountDownTimer.cancel();
            mOnAutoLoginListener.onAutoLoginListener();
        } else if (view == mTvSwitchLoginAccount) {
            // Cancelling here stops the countdown from still logging in after the user has chosen
            // to switch accounts.
            mCountDownTimer.cancel();
            mOnSwitchAccountListener.onSwitchAccountListener();
        }
    }

    public interface OnAutoLoginListener{
        void onAutoLoginListener();
    }

    public interface OnSwitchAccountListener {
        void onSwitchAccountListener();
    }
}
