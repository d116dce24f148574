/*
 * Drives SDKActivity's account screens one position at a time with a logged-in user, through
 * typing into fields, clicking buttons and checking toasts, visible panels and what the server
 * recorded. login creates the account on the server and completes the login through LoginComplete,
 * so each screen finds a current user. open builds SDKActivity from an intent holding the
 * position, the next position and a title string. openNext follows the intent a screen starts once
 * its check passes. Server replies arrive asynchronously, so results are awaited by running the
 * main looper, and each awaited toast is reset so the next check cannot match an old one.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalio.game.sdk.SdkTestCase;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.stub.StubServer;
import com.bellalio.game.sdk.task.bellalio.LoginComplete;
import com.bellalio.game.sdk.task.bellalio.LoginData;
import com.bellalio.game.sdk.util.data.PayBundleKey;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.cd.ll.game.common.util.UtilResources;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens SDKActivity opens by position, driven through their own fields and buttons
 * against the stand-in server with a logged-in user.
 */
public class AccountScreensTest extends SdkTestCase {

    /**
     * The account made by login. Its fields reflect what the server stores, so they are read after
     * a screen acts, for example password and payPassword.
     */
    private StubServer.Account user;
    /**
     * The SDKActivity most recently built by open; every view lookup and back() goes to it.
     */
    private SDKActivity screen;

    /** initSDK, then a login of player1 (password abc123) stored as the login views store it. */
    private void login(String phone) throws Exception {
        initSdk();
        user = server.addAccount("player1", "abc123", phone);
        // The sixth LoginData argument is true exactly when a phone was given, matching the
        // account just created.
        LoginComplete.getInstance().onCompletes(activity, new LoginData(user.userId, user.account,
                server.gameName, user.password, "sign", null != phone), false, msg -> { });
    }

    /** Opens SDKActivity at a position with the extras the screens send each other. */
    private void open(int position, int next, String positionString) {
        // KEY_POSITION_NEXT names the screen started once this one's check passes, and
        // KEY_POSITION_STRING is the title handed on. For example, open(5, 4, ...) checks the
        // password and then starts position 4.
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra(SdkPosition.KEY_POSITION, position);
        intent.putExtra(SDKActivity.KEY_POSITION_NEXT, next);
        intent.putExtra(SDKActivity.KEY_POSITION_STRING, positionString);
        open(intent);
    }

    private void open(Intent intent) {
        screen = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
    }

    /** Opens the activity the screen started last, as Android would. */
    private void openNext(int position) {
        // The intent is taken from the shadow and its position asserted, then the activity is
        // built from it and replaces screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(position, next.getIntExtra(SdkPosition.KEY_POSITION, 0));
        open(next);
    }

    private View view(String id) {
        // Ids are resolved by name at run time through UtilResources against the screen's
        // resources.
        return screen.findViewById(UtilResources.getId(screen, id));
    }

    /** A view inside one panel, where panels reuse ids. */
    private View view(String panel, String id) {
        // Several panels reuse id names such as ll_next_step, ll_name and ll_password, so the
        // panel is found first and the id is searched only below it.
        return view(panel).findViewById(UtilResources.getId(screen, id));
    }

    private TextView text(String id) {
        return (TextView) view(id);
    }

    private String shown(String id) {
        return text(id).getText().toString();
    }

    private void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(String id) {
        view(id).performClick();
    }

    /** A code other than the one the server sent to the phone. */
    private String wrongCode(String phone) {
        // Returns 000000 unless that is the code the server sent, then 111111, so the typed code
        // always differs from the real one.
        return "000000".equals(server.smsCodes.get(phone)) ? "111111" : "000000";
    }

    private void back() {
        // A full back press is a key down followed by a key up.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Waits for the toast, then forgets it so the next one can be told apart. */
    private void toast(final String text) throws Exception {
        // Without the reset, a later toast() call with the same text would pass at once on the
        // stale toast.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void changePasswordChecksBothEntriesThenSetsTheNewOne() throws Exception {
        login(null);
        // Position 4 with no next position and no title is the change-password screen.
        open(4, 0, null);
        assertEquals("修改登录密码", shown("ll_head_title"));
        click("ll_real_change_bt");
        toast("请输入新密码");
        type("ll_new_password", "abc 123");
        click("ll_real_change_bt");
        toast("密码不能有空格");
        // With a valid first entry, the repeat is checked for length before the two are compared,
        // so the five-character repeat gets the length toast rather than the mismatch one.
        type("ll_new_password", "new123");
        type("ll_enter_password_again", "new12");
        click("ll_real_change_bt");
        toast("密码要求6-20位之间");
        type("ll_enter_password_again", "new124");
        click("ll_real_change_bt");
        toast("新密码不一致，请重新输入");
        // Refused entries leave the stored password as it was; only a matching pair changes it,
        // and the screen then finishes.
        assertEquals("abc123", user.password);

        type("ll_enter_password_again", "new123");
        click("ll_real_change_bt");
        toast("修改成功");
        assertEquals("new123", user.password);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checkPasswordGoesOnToTheNextPosition() throws Exception {
        login(null);
        // Position 5 checks the current password and then starts position 4, the next position
        // given here.
        open(5, 4, "修改登录密码");
        assertEquals("注：验证成功后可设置新密码", shown("ll_notice_text"));
        click("ll_check_pass_bt");
        toast("请输入密码");
        type("ll_check_password", "abc124");
        click("ll_check_pass_bt");
        toast("密码错误");
        // A wrong password starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());

        type("ll_check_password", "abc123");
        click("ll_check_pass_bt");
        // The check goes to the server, so the test waits for the screen to finish before reading
        // the started intent.
        await(() -> screen.isFinishing());
        openNext(4);
        assertEquals("修改登录密码", shown("ll_head_title"));
    }

    @Test
    public void bindPhoneCountsDownAndBindsWithTheSentCode() throws Exception {
        login(null);
        open(6, 0, "手机号码绑定");
        assertEquals("手机号码绑定", shown("ll_head_title"));
        // Ten digits fail the phone-format check before any code is requested, so the server has
        // sent no SMS yet.
        type("ll_phone_number_et", "1380013800");
        click("ll_get_code");
        toast("手机号码格式不正确");
        assertTrue(server.smsCodes.isEmpty());

        type("ll_phone_number_et", "13800138000");
        click("ll_get_code");
        // After the request, the button shows a countdown and stops being clickable; each await
        // step advances the looper clock by 100 ms.
        await(() -> "59秒后重试".equals(shown("ll_get_code")));
        assertFalse(view("ll_get_code").isClickable());
        type("ll_code_et", wrongCode("13800138000"));
        click("ll_binding_ok");
        toast("验证码错误");
        assertNull(user.phone);

        // The right code is read from the server's record of the codes it sent, keyed by phone.
        type("ll_code_et", server.smsCodes.get("13800138000"));
        click("ll_binding_ok");
        await(() -> "13800138000".equals(user.phone));
        // Success is shown in the screen's error layer as a message, and the screen then finishes
        // by itself.
        await(() -> view("ll_error_layer").getVisibility() == View.VISIBLE);
        assertEquals("恭喜您，手机号码绑定成功", shown("ll_error_message"));
        await(() -> screen.isFinishing());
        // Running the clock 60 more seconds ends the countdown: the button text resets and it is
        // clickable again, even though the screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", shown("ll_get_code"));
        assertTrue(view("ll_get_code").isClickable());
    }

    @Test
    public void checkPhoneProvesTheBoundPhoneThenOpensTheNextPosition() throws Exception {
        login("13800138000");
        // Position 7 proves the bound phone. A different number is refused when asking for a code,
        // and a submit without a code is refused. The right code starts position 6 with the title
        // passed along.
        open(7, 6, "更换手机号码");
        assertEquals("注:验证成功后可绑定新手机号码", shown("ll_notice_text"));
        type("ll_phone_number_et", "13900139000");
        click("ll_get_code");
        toast("手机号码与账号不符");

        type("ll_phone_number_et", "13800138000");
        click("ll_binding_ok");
        toast("请输入验证码");
        click("ll_get_code");
        await(() -> "59秒后重试".equals(shown("ll_get_code")));
        type("ll_code_et", server.smsCodes.get("13800138000"));
        click("ll_binding_ok");
        await(() -> screen.isFinishing());
        openNext(6);
        assertEquals("更换手机号码", shown("ll_head_title"));
    }

    @Test
    public void securityQuestionIsPickedAndAnswered() throws Exception {
        login(null);
        // The questions are added before the screen opens because position 9 loads them on start
        // and shows the first one.
        user.questions.add(new StubServer.Question("1", "您的出生地？", "成都"));
        user.questions.add(new StubServer.Question("2", "您母亲的名字？", "王芳"));
        open(9, 4, "修改登录密码");
        await(() -> "您的出生地？".equals(shown("ll_question_edittext")));
        click("ll_select_question");
        // The picker is a dialog holding a ListView. Adapter row 1 holds the second question, and
        // clicking that row replaces the question shown.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(UtilResources.getId(screen, "ll_question"));
        assertEquals("您母亲的名字？", ((TextView) list.getAdapter().getView(1, null, list).findViewById(UtilResources.getId(screen, "ll_security_question"))).getText().toString());
        shadowOf(list).performItemClick(1);
        await(() -> "您母亲的名字？".equals(shown("ll_question_edittext")));

        // A one-character answer gets the length toast, and a valid-length wrong answer gets the
        // wrong-answer toast. Only the right answer lets the screen finish and start position 4.
        type("ll_answer", "王");
        click("ll_set_ok");
        toast("密保答案长度必须在2-16位之间");
        type("ll_answer", "成都");
        click("ll_set_ok");
        toast("密保答案错误");
        type("ll_answer", "王芳");
        click("ll_set_ok");
        await(() -> screen.isFinishing());
        openNext(4);
    }

    @Test
    public void securityQuestionCheckWithoutAQuestionAsksToChooseOne() throws Exception {
        login(null);
        open(9, 4, "修改登录密码");
        // With no questions on the account, the test waits for the latest dialog to close;
        // submitting then asks for a question to be chosen.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        click("ll_set_ok");
        toast("请选择密保问题");
    }

    @Test
    public void authMethodsLeadToTheirChecks() throws Exception {
        login("13800138000");
        // isPhoneBound is static and read by the auth-method screen. When false, the phone and
        // question choices are gone and the password choice leads to position 5. When true, the
        // password choice is gone.
        CenterUserView.isPhoneBound = false;
        open(11, 4, "修改登录密码");
        assertEquals("修改登录密码", shown("ll_head_title"));
        assertEquals(View.GONE, view("ll_by_phone").getVisibility());
        assertEquals(View.GONE, view("ll_by_question").getVisibility());
        click("ll_by_pass");
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(5, next.getIntExtra(SdkPosition.KEY_POSITION, 0));
        assertEquals(4, next.getIntExtra(SDKActivity.KEY_POSITION_NEXT, 0));

        CenterUserView.isPhoneBound = true;
        open(11, 6, "更换手机号码");
        assertEquals(View.GONE, view("ll_by_pass").getVisibility());
        click("ll_by_phone");
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(7, next.getIntExtra(SdkPosition.KEY_POSITION, 0));
        assertEquals(6, next.getIntExtra(SDKActivity.KEY_POSITION_NEXT, 0));
        assertEquals("更换手机号码", next.getStringExtra(SDKActivity.KEY_POSITION_STRING));
        // Set back to false because the static flag would otherwise carry into later tests.
        CenterUserView.isPhoneBound = false;
    }

    @Test
    public void payPasswordIsSetAfterItsRules() throws Exception {
        login(null);
        // Position 13 checks the first entry for presence, a length of 6 to 12, and simplicity
        // (111111 is refused), then checks the repeat's length and match; 123456 passes the
        // simplicity check.
        open(13, 0, null);
        assertEquals("设置支付密码", shown("ll_head_title"));
        click("ll_set_payment_ok");
        toast("请输入支付密码");
        type("ll_enter_password_et", "12345");
        click("ll_set_payment_ok");
        toast("密码要求6-12位之间");
        type("ll_enter_password_et", "111111");
        click("ll_set_payment_ok");
        toast("密码太简单，请重新设置");
        type("ll_enter_password_et", "123456");
        type("ll_enter_repeat_password_et", "1234567890123");
        click("ll_set_payment_ok");
        toast("密码要求6-12位之间");
        type("ll_enter_repeat_password_et", "123457");
        click("ll_set_payment_ok");
        toast("两次密码不一致，请重新输入");
        assertNull(user.payPassword);

        type("ll_enter_repeat_password_et", "123456");
        click("ll_set_payment_ok");
        toast("修改成功");
        assertEquals("123456", user.payPassword);
        // A successful set also sets the static isPayPassSet flag, which the test clears again for
        // later tests.
        assertTrue(CenterUserView.isPayPassSet);
        assertTrue(screen.isFinishing());
        CenterUserView.isPayPassSet = false;
    }

    @Test
    public void payPasswordMethodsLeadToPhoneOrOldPassword() throws Exception {
        login("13800138000");
        open(15, 0, null);
        assertEquals("修改支付密码", shown("ll_head_title"));
        // By phone, position 15 starts position 7 with next position 13, whose notice then speaks
        // of setting the pay password. By old password, it starts position 16.
        click("ll_by_phone");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(7, next.getIntExtra(SdkPosition.KEY_POSITION, 0));
        assertEquals(13, next.getIntExtra(SDKActivity.KEY_POSITION_NEXT, 0));
        open(next);
        assertEquals("注:验证成功后可设置支付密码", shown("ll_notice_text"));

        open(15, 0, null);
        click("ll_by_pass");
        openNext(16);
        assertEquals("修改支付密码", shown("ll_head_title"));
    }

    @Test
    public void payPasswordIsUpdatedWithTheOldOne() throws Exception {
        login(null);
        // Set on the server's account so the old-password check has something to compare with.
        user.payPassword = "123456";
        open(16, 0, null);
        // An empty old password is refused. A wrong one is refused after the check and leaves the
        // stored pay password unchanged.
        type("ll_old_password_et", "");
        click("ll_update_payment_ok");
        toast("请输入支付密码");
        type("ll_old_password_et", "654321");
        type("ll_enter_password_et", "246810");
        type("ll_enter_repeat_password_et", "246810");
        click("ll_update_payment_ok");
        toast("原支付密码错误");
        assertEquals("123456", user.payPassword);

        type("ll_old_password_et", "123456");
        click("ll_update_payment_ok");
        toast("修改成功");
        assertEquals("246810", user.payPassword);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void retrievePasswordByPhoneCodeForAnAccountPickedFromTheHistory() throws Exception {
        login("13800138000");
        user.questions.add(new StubServer.Question("1", "您的出生地？", "成都"));
        // Position 10 with an empty title string opens password retrieval with no account name
        // filled in.
        open(10, 0, "");
        click("ll_next_step");
        toast("请输入用户名");
        // The picker lists accounts from the login history, so player1, stored by login, is row 0;
        // picking it fills the name field.
        click("ll_select_name");
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(UtilResources.getId(screen, "ll_account"));
        assertEquals("player1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(UtilResources.getId(screen, "ll_name"))).getText().toString());
        shadowOf(list).performItemClick(0);
        await(() -> "player1".equals(shown("ll_name")));

        click("ll_next_step");
        // The next step looks the account up and shows the method choice, since player1 has both a
        // phone and a question.
        await(() -> view("ll_select_method").getVisibility() == View.VISIBLE);
        click("ll_by_phone");
        assertEquals(View.VISIBLE, view("ll_method_phone").getVisibility());
        type("ll_phone_number", "13900139000");
        click("ll_get_code");
        toast("手机号码与账号不符");
        type("ll_phone_number", "13800138000");
        click("ll_get_code");
        await(() -> "59秒后重试".equals(shown("ll_get_code")));
        type("ll_code", wrongCode("13800138000"));
        // The phone panel and the new-password panel each have their own ll_next_step, so the
        // button is taken from inside the panel.
        view("ll_method_phone", "ll_next_step").performClick();
        toast("验证码错误");
        type("ll_code", server.smsCodes.get("13800138000"));
        view("ll_method_phone", "ll_next_step").performClick();
        await(() -> view("ll_new_password").getVisibility() == View.VISIBLE);

        ((EditText) view("ll_new_password", "ll_password")).setText("new123");
        // Submitting without the repeated password is refused. With both entries, the server
        // password changes and the complete panel shows the account and the new password.
        view("ll_new_password", "ll_next_step").performClick();
        toast("请再次输入密码");
        ((EditText) view("ll_new_password", "ll_password_again")).setText("new123");
        view("ll_new_password", "ll_next_step").performClick();
        await(() -> view("ll_complete").getVisibility() == View.VISIBLE);
        assertEquals("new123", user.password);
        assertEquals("player1", ((TextView) view("ll_complete", "ll_name")).getText().toString());
        assertEquals("new123", ((TextView) view("ll_complete", "ll_password")).getText().toString());
        click("ll_finish");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void retrievePasswordBySecurityQuestion() throws Exception {
        login(null);
        user.questions.add(new StubServer.Question("1", "您的出生地？", "成都"));
        user.questions.add(new StubServer.Question("2", "您母亲的名字？", "王芳"));
        // The title string prefills the account name, so the first step works without typing.
        open(10, 0, "player1");
        click("ll_next_step");
        // With questions and no phone, the question panel is shown directly, holding the first
        // question.
        await(() -> "您的出生地？".equals(shown("ll_ask")));
        assertEquals(View.VISIBLE, view("ll_method_question").getVisibility());
        View next = view("ll_method_question", "ll_next_step");
        next.performClick();
        toast("请输入密保答案");
        click("ll_select_question");
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(UtilResources.getId(screen, "ll_question"));
        shadowOf(list).performItemClick(1);
        await(() -> "您母亲的名字？".equals(shown("ll_ask")));
        type("ll_answer", "成都");
        next.performClick();
        toast("密保答案错误");
        type("ll_answer", "王芳");
        next.performClick();
        await(() -> view("ll_new_password").getVisibility() == View.VISIBLE);
        assertEquals("abc123", user.password);

        // the back key goes a step back, and from the first step closes the screen
        back();
        assertEquals(View.VISIBLE, view("ll_method_question").getVisibility());
        back();
        assertEquals(View.VISIBLE, view("ll_input_account").getVisibility());
        assertFalse(screen.isFinishing());
        back();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void retrievePasswordWithoutPhoneOrQuestionOffersOnlyLoginAfterAnAccountWithBoth() throws Exception {
        login(null);
        // player2 has a phone and a question, so its lookup offers the method choice. Back returns
        // to the name field, and player1, who has neither, gets the no-verify panel instead.
        server.addAccount("player2", "abc123", "13800138000").questions.add(new StubServer.Question("1", "您的出生地？", "成都"));
        open(10, 0, "player2");
        click("ll_next_step");
        await(() -> view("ll_select_method").getVisibility() == View.VISIBLE);
        back();
        type("ll_name", "player1");
        click("ll_next_step");
        await(() -> view("ll_no_verify").getVisibility() == View.VISIBLE);
        // Back-to-login just finishes the screen.
        click("ll_back_to_login");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void coinRechargePageAsksToBindAPhone() throws Exception {
        login(null);
        Intent intent = new Intent(activity, SDKActivity.class);
        // Position 14 is the coin recharge page. KEY_MONEY is a float, so 10f appears in the URL
        // as 10.0.
        intent.putExtra(SdkPosition.KEY_POSITION, 14);
        intent.putExtra(PayBundleKey.KEY_MONEY, 10f);
        open(intent);
        assertEquals("榴莲游戏充值", shown("ll_recharge_title"));
        assertEquals("取消充值", shown("ll_recharge_back"));
        ViewGroup page = (ViewGroup) text("ll_recharge_title").getRootView().findViewById(android.R.id.content);
        // The WebView has no id to look up, so it is found by place: the second child of the
        // content root's first child.
        WebView webView = (WebView) ((ViewGroup) page.getChildAt(0)).getChildAt(1);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The URL must carry the server's appid, the logged-in user's id and the money value.
        assertTrue(url, url.contains("/sdk/coin/center?appid=" + server.appId + "&userid=" + user.userId + "&"));
        assertTrue(url, url.contains("&money=10.0&"));

        // the page's notifyPhone shows the bind tips; their first item opens the phone binding
        Object js = shadowOf(webView).getJavascriptInterface("appAndroidJS");
        // notifyPhone belongs to the object the page registered as appAndroidJS. Invoking it by
        // reflection does what the page's script would do.
        Method notifyPhone = js.getClass().getMethod("notifyPhone");
        notifyPhone.setAccessible(true);
        notifyPhone.invoke(js);
        final int bindItem = UtilResources.getId(screen, "ll_band_fl_group_01");
        // The tips dialog appears asynchronously, so the test waits until the latest dialog holds
        // the first item's id.
        await(() -> null != ShadowDialog.getLatestDialog().findViewById(bindItem));
        final Dialog tips = ShadowDialog.getLatestDialog();
        // With isPhoneBound false, the third item gives a toast asking for a phone to be bound,
        // while the first item starts position 6 with the binding title.
        CenterUserView.isPhoneBound = false;
        tips.findViewById(UtilResources.getId(screen, "ll_band_fl_group_03")).performClick();
        toast("手机号码未绑定，请先绑定手机");
        tips.findViewById(bindItem).performClick();
        Intent bind = shadowOf(screen).getNextStartedActivity();
        assertEquals(6, bind.getIntExtra(SdkPosition.KEY_POSITION, 0));
        assertEquals("手机号码绑定", bind.getStringExtra(SDKActivity.KEY_POSITION_STRING));
        // they close themselves after five seconds
        await(() -> !tips.isShowing());

        // ll_recharge_back finishes the recharge screen.
        click("ll_recharge_back");
        assertTrue(screen.isFinishing());
    }
}
