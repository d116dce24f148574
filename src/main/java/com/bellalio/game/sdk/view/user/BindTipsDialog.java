/*
 * Shows a dialog that asks the user to bind their account, with optional custom prompt and button
 * text. The dialog is sized to a share of the screen width chosen by the SDK's orientation
 * setting. The bind button opens SDKActivity in its common web-view position, loading the given
 * URL, and leaves the dialog open. The close icon dismisses the dialog. Every dismissal, whatever
 * its cause, calls OnCloseListener. When enabled, a "don't prompt again" checkbox saves the user's
 * choice in UserCookies, keyed by the dialog type.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.BellaLioOrientation;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.data.SdkPosition;

public class BindTipsDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;

    /**
     * Key under which the checkbox choice is saved in UserCookies.
     */
    private int mType;
    private String mBindTipsContext;
    private String mBindText;
    private String mBindUrl;
    /**
     * When true, the checkbox is shown; otherwise it is removed from the layout.
     */
    private boolean mIsCancelTips = false;

    private Button mBtnBind;
    private ImageView mIvClose;

    private OnCloseListener mOnCloseListener;

    public BindTipsDialog(Activity activity, int type, String bindTipsContext, String bindText, String bindUrl, boolean isCancelTips, OnCloseListener onCloseListener) {
        super(activity, UtilResources.getStyleId("ll_dialog_login"));
        this.mActivity = activity;
        this.mType = type;
        this.mBindTipsContext = bindTipsContext;
        this.mBindText = bindText;
        this.mBindUrl = bindUrl;
        this.mIsCancelTips = isCancelTips;
        this.mOnCloseListener = onCloseListener;
        initViews();
    }

    private void initViews() {
        setContentView(UtilResources.getLayoutId("ll_bind_tips_view"));

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width comes from the default display's metrics, so it is the full screen width in
        // pixels, not the width of the layout.
        int screenWidth = dm.widthPixels;
        Window window = getWindow();
        // Replaces the default window background with a transparent one, so only what the layout
        // draws is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Landscape uses 62% of the width and every other orientation uses 94%; for example, a
        // 1920 px landscape screen gives (int) 1190.4 = 1190 px, and a 1080 px portrait screen
        // gives (int) 1015.2 = 1015 px.
        if (SdkManager.defaultSDK().getBellalioSdkSetting().getOrientation() == BellaLioOrientation.LANDSCAPE) {
            lp.width = (int) (screenWidth * 0.62F);
        } else {
            lp.width = (int) (screenWidth * 0.94F);
        }
        window.setAttributes(lp);
        // Taps outside the dialog do not dismiss it, so the user must use the close icon or the
        // back key.
        setCanceledOnTouchOutside(false);

        TextView tvBindTipsContext = findViewById(UtilResources.getId("tv_bindTips"));
        // Null or empty text keeps the prompt that the layout already holds; the same rule applies
        // to the button label below.
        if (!TextUtils.isEmpty(this.mBindTipsContext)) {
            tvBindTipsContext.setText(this.mBindTipsContext);
        }
        mBtnBind = findViewById(UtilResources.getId("btn_bindSub"));
        if (!TextUtils.isEmpty(this.mBindText)) {
            mBtnBind.setText(mBindText);
        }
        mBtnBind.setOnClickListener(this);

        mIvClose = findViewById(UtilResources.getId("iv_close"));
        mIvClose.setOnClickListener(this);

        CheckBox cbNotPrompt = findViewById(UtilResources.getId("cb_prompt"));
        if (mIsCancelTips) {
            cbNotPrompt.setVisibility(View.VISIBLE);
            cbNotPrompt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes on every toggle, so unchecking the box sets the saved value back to
                    // false for this type.
                    UserCookies.getInstance(mActivity).setNotShowTipsDialog(mType, isChecked);
                }
            });
        } else {
            cbNotPrompt.setVisibility(View.GONE);
        }
        setCanceledOnTouchOutside(false);
        // Because the listener is tied to dismissal, OnCloseListener fires for the close icon, for
        // the back key (cancel leads to dismiss) and for direct dismiss() calls; the listener must
        // not be null.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mOnCloseListener.onCloseListener();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnBind) {
            // Opens the bind page on top of the dialog without dismissing it, so the dialog is
            // still there when the user comes back.
            Intent intent = new Intent(mActivity, SDKActivity.class);
            intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
            intent.putExtra(SDKActivity.KEY_WEB_VIEW_URL, mBindUrl);
            mActivity.startActivity(intent);
        } else if (view == mIvClose) {
            dismiss();
        }
    }

    public interface OnCloseListener{
        void onCloseListener();
    }
}
