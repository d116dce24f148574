/*
 * Offers three login choices as tappable text items and reports the chosen one to the caller as an
 * int constant. A tap on the user item reports LOGIN_TYPE_LIU_LIAN (3), the phone item reports
 * LOGIN_TYPE_PHONE (2), and the register item reports LOGIN_TYPE_VISITOR (1). The view only
 * reports the choice; it never changes screens or performs any login itself.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cd.ll.game.common.util.UtilResources;

public class ChooseLoginView extends FrameLayout implements View.OnClickListener{
    /**
     * These values are the only ones this view passes to onLoginClickListener.
     */
    public static final int LOGIN_TYPE_VISITOR = 1;
    public static final int LOGIN_TYPE_PHONE = 2;
    public static final int LOGIN_TYPE_LIU_LIAN = 3;

    private Activity mActivity;
    private OnLoginClickListener mOnLoginClickListener;

    private TextView mTvLoginRegister;
    private TextView mTvLoginPhone;
    private TextView mTvLoginUser;

    public ChooseLoginView(Activity activity, OnLoginClickListener onLoginClickListener) {
        super(activity);
        this.mActivity = activity;
        this.mOnLoginClickListener = onLoginClickListener;
        initViews();
    }

    private void initViews() {
        inflate(mActivity, UtilResources.getLayoutId("ll_login_choose_view"), this);
        mTvLoginRegister = (TextView)findViewById(UtilResources.getId("tv_loginRegister"));
        mTvLoginPhone = (TextView)findViewById(UtilResources.getId("tv_loginPhone"));
        mTvLoginUser  = (TextView)findViewById(UtilResources.getId("tv_loginUser"));
        mTvLoginRegister.setOnClickListener(this);
        mTvLoginPhone.setOnClickListener(this);
        mTvLoginUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by view identity against the three stored text views, and any other
        // view is ignored.
        if (view == mTvLoginUser) {
            mOnLoginClickListener.onLoginClickListener(LOGIN_TYPE_LIU_LIAN);
        } else if (view == mTvLoginPhone) {
            mOnLoginClickListener.onLoginClickListener(LOGIN_TYPE_PHONE);
        } else if (view == mTvLoginRegister) {
            mOnLoginClickListener.onLoginClickListener(LOGIN_TYPE_VISITOR);
        }
    }

    /**
     * Receives one of the LOGIN_TYPE_ constants each time the user taps a login choice.
     */
    public interface OnLoginClickListener{
        void onLoginClickListener(int loginType);
    }
}
