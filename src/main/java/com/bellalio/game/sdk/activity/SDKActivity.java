/*
 * Hosts every SDK screen in one activity. onCreate fixes the orientation from the game's
 * SdkManager setting, then reads the requested position from the intent. It then shows the login
 * dialog, sets one view as the content, or finishes when no case matches. Two views are kept in
 * fields because later callbacks need them: the back key goes to the retrieve-password view and
 * activity results go to the common web view. Both fields stay null on every other screen.
 */
package com.bellalio.game.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bellalio.game.sdk.BellaLioOrientation;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.util.data.PayBundleKey;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.view.CommonWebView;
import com.bellalio.game.sdk.view.pay.PayCoinCenterWebView;
import com.bellalio.game.sdk.view.pay.PayWebView;
import com.bellalio.game.sdk.view.user.BoundPhoneView;
import com.bellalio.game.sdk.view.user.ChangePasswordView;
import com.bellalio.game.sdk.view.user.CheckPasswordView;
import com.bellalio.game.sdk.view.user.CheckPhoneView;
import com.bellalio.game.sdk.view.user.CheckSecurityQuestionView;
import com.bellalio.game.sdk.view.user.LoginMainDialog;
import com.bellalio.game.sdk.view.user.RetrievePasswordView;
import com.bellalio.game.sdk.view.user.SelectAuthMethodView;
import com.bellalio.game.sdk.view.user.SelectPayPassAuthMethodView;
import com.bellalio.game.sdk.view.user.SetPayPasswordView;
import com.bellalio.game.sdk.view.user.UpdatePayPasswordOldView;

/**
 * SDK 界面的宿主 Activity，按 KEY_POSITION 显示对应界面
 * (KEY_POSITION_NEXT: 验证后的下一界面, KEY_POSITION_STRING: 标题或账号,
 * intent_key_web_view_url: 网页地址, 以及 PayBundleKey 的支付数据)
 */
public class SDKActivity extends Activity {

    /**
     * Extra keys read in onCreate. Callers must put their values under these exact strings.
     */
    public static final String KEY_POSITION_NEXT = "KEY_POSITION_NEXT";
    public static final String KEY_POSITION_STRING = "KEY_POSITION_STRING";
    public static final String KEY_WEB_VIEW_URL = "intent_key_web_view_url";

    /**
     * 显示中的通用网页(用于转交 onActivityResult)
     */
    private CommonWebView mCommonWebView;

    /**
     * 显示中的找回密码界面(返回键交给它退回上一步)
     */
    private RetrievePasswordView mRetrievePasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 跟随游戏的横竖屏设置
        if (SdkManager.defaultSDK().getBellalioSdkSetting().getOrientation() == BellaLioOrientation.PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        Intent intent = getIntent();
        // A missing KEY_POSITION_NEXT reads as 0 and a missing KEY_POSITION_STRING as null; the
        // views get them as they are.
        int nextPosition = intent.getIntExtra(KEY_POSITION_NEXT, 0);
        String positionString = intent.getStringExtra(KEY_POSITION_STRING);

        // The bare numbers and the SdkPosition constants share one switch, so no two may have the
        // same value, or the switch will not compile.
        switch (intent.getIntExtra(SdkPosition.KEY_POSITION, 0)) {
            case SdkPosition.POSITION_LOGIN:
                // 登录框关闭时结束本 Activity
                new LoginMainDialog(this).show();
                break;
            case SdkPosition.POSITION_PAY_GAME_MAIN:
                // The whole extras bundle is passed on, so the pay data under the PayBundleKey
                // keys reaches the view unchanged.
                setContentView(new PayWebView(this, intent.getExtras()));
                break;
            case SdkPosition.POSITION_COMMON_WEBVIEW:
                // Two screens share this position, and the presence of the URL extra decides which
                // one shows.
                if (intent.hasExtra(KEY_WEB_VIEW_URL)) {
                    // Kept only on this path, so onActivityResult forwards results only while this
                    // web page is shown.
                    mCommonWebView = new CommonWebView(this, intent.getStringExtra(KEY_WEB_VIEW_URL));
                    setContentView(mCommonWebView);
                } else {
                    // 修改登录密码流程的最后一步
                    setContentView(new ChangePasswordView(this));
                }
                break;
            case 5:
                setContentView(new CheckPasswordView(this, positionString, nextPosition));
                break;
            case 6:
                setContentView(new BoundPhoneView(this, positionString));
                break;
            case 7:
                setContentView(new CheckPhoneView(this, positionString, nextPosition));
                break;
            case 9:
                // Unlike cases 5, 7 and 11, this view takes the next position before the string.
                setContentView(new CheckSecurityQuestionView(this, nextPosition, positionString));
                break;
            case 10:
                // Kept so that onKeyDown can route the back key to this view.
                mRetrievePasswordView = new RetrievePasswordView(this, positionString);
                setContentView(mRetrievePasswordView);
                break;
            case 11:
                setContentView(new SelectAuthMethodView(this, positionString, nextPosition));
                break;
            case 13:
                setContentView(new SetPayPasswordView(this));
                break;
            case 14:
                // A missing amount reads as 0. The content is the view returned by getMainView,
                // not the object itself.
                setContentView(new PayCoinCenterWebView(this, intent.getFloatExtra(PayBundleKey.KEY_MONEY, 0)).getMainView());
                break;
            case 15:
                setContentView(new SelectPayPassAuthMethodView(this));
                break;
            case 16:
                setContentView(new UpdatePayPasswordOldView(this));
                break;
            // Any position without a case ends the activity before anything is drawn.
            default:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is taken, and only while the retrieve-password screen exists.
        // Returning true stops the default back handling from finishing the activity, so the view
        // decides.
        if (null != mRetrievePasswordView && keyCode == KeyEvent.KEYCODE_BACK) {
            // 找回密码界面退回上一步，在第一步时结束本 Activity
            mRetrievePasswordView.onKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other screens leave this field null, and their results stop at super.
        if (null != mCommonWebView) {
            mCommonWebView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
