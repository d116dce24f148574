package com.bellalio.game.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalio.game.sdk.SdkTestCase;
import com.bellalio.game.sdk.stub.StubServer;
import com.bellalio.game.sdk.task.bellalio.LoginComplete;
import com.bellalio.game.sdk.task.bellalio.LoginData;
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
import com.cd.ll.game.common.util.UtilResources;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SDKActivityTest extends SdkTestCase {

    private SDKActivity open(int position, String string, String url) {
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra("KEY_POSITION", position);
        intent.putExtra("KEY_POSITION_NEXT", 4);
        intent.putExtra("KEY_POSITION_STRING", string);
        intent.putExtra("KEY_MONEY", 6f);
        if (url != null) {
            intent.putExtra("intent_key_web_view_url", url);
        }
        return Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
    }

    private View shown(SDKActivity sdkActivity) {
        return ((ViewGroup) sdkActivity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void eachPositionShowsItsScreen() throws Exception {
        initSdk();
        StubServer.Account account = server.addAccount("player1", "secret1", "13800000001");
        account.questions.add(new StubServer.Question("1", "我的小学", "实验小学"));
        LoginComplete.getInstance().onCompletes(activity,
                new LoginData(account.userId, "player1", "game", "secret1", "sign", true), false,
                new LoginComplete.OnHandleCompleteListener() {
                    @Override
                    public void onHandleComplete(String msg) {
                    }
                });
        Object[][] positions = {
                {2, PayWebView.class}, {4, ChangePasswordView.class}, {5, CheckPasswordView.class},
                {6, BoundPhoneView.class}, {7, CheckPhoneView.class}, {9, CheckSecurityQuestionView.class},
                {10, RetrievePasswordView.class}, {11, SelectAuthMethodView.class},
                {13, SetPayPasswordView.class}, {15, SelectPayPassAuthMethodView.class},
                {16, UpdatePayPasswordOldView.class},
        };
        for (Object[] p : positions) {
            View view = shown(open((Integer) p[0], "标题", null));
            assertEquals("position " + p[0], p[1], view.getClass());
        }
        // the title and the next position are handed on
        TextView title = (TextView) shown(open(6, "手机号码绑定", null)).findViewById(UtilResources.getId("ll_head_title"));
        assertEquals("手机号码绑定", title.getText().toString());
        TextView notice = (TextView) shown(open(5, null, null)).findViewById(UtilResources.getId("ll_notice_text"));
        assertEquals("注：验证成功后可设置新密码", notice.getText().toString());
        // 14: the coin recharge page under its header
        ViewGroup recharge = (ViewGroup) shown(open(14, null, null));
        assertTrue(recharge.getChildAt(1) instanceof PayCoinCenterWebView);
    }

    @Test
    public void loginWebPageAndUnknownPositions() throws Exception {
        initSdk();
        open(1, null, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginMainDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        assertTrue(shown(open(4, null, server.baseUrl + "/page/forgot")) instanceof CommonWebView);

        assertTrue(open(3, null, null).isFinishing());
    }
}
