/*
 * Plays a player's way through the SDK's login screens under Robolectric and checks the result a
 * game's listener gets. openLogin initializes the SDK, calls login, builds the SDKActivity from
 * the intent login started and keeps the dialog it shows in the dialog field; type and awaitShown
 * always act on that field, while the other helpers take a dialog. Views are found by resource
 * name, and the await helpers poll until the asynchronous server replies have changed the UI.
 * assertLoggedIn ties a 210 result to the server's account and to what the SDK saved on the
 * device.
 */
package com.bellalio.game.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.bulletin.BulletinDialog;
import com.bellalio.game.sdk.data.LoginHistoryService;
import com.bellalio.game.sdk.data.bean.LoginHistory;
import com.bellalio.game.sdk.platform.PlatformCallBackListener;
import com.bellalio.game.sdk.platform.PlatfromStatusCode;
import com.bellalio.game.sdk.stub.StubPlatformSdk;
import com.bellalio.game.sdk.stub.StubServer;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.view.CommonWebView;
import com.bellalio.game.sdk.view.user.BindTipsDialog;
import com.bellalio.game.sdk.widget.SelectHistoriesUserDialog;
import com.bellalio.game.sdk.widget.WaitingDialog;
import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.UtilResources;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login as a game and a player do it: SdkManager.login, then the SDK's own screens against the
 * stand-in server, ending in the login listener's 210 (212 closed, 211 failed, 103 no init).
 */
public class LoginTest extends SdkTestCase {

    /**
     * Both fields are set by openLogin and reused by the helpers and assertions.
     */
    private SDKActivity sdkActivity;
    private Dialog dialog;

    /** initSDK, login, and the login dialog SDKActivity opens at position 1. */
    private void openLogin() throws Exception {
        // initSdk must come first; login before init is reported as 103.
        initSdk();
        SdkManager.defaultSDK().login(activity, listener("login"));
        // Robolectric only records the started intent, so the test checks it asks for the login
        // position and builds SDKActivity from it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkPosition.POSITION_LOGIN, intent.getIntExtra(SdkPosition.KEY_POSITION, 0));
        sdkActivity = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        // setup shows the login dialog, so it is the latest dialog here.
        dialog = ShadowDialog.getLatestDialog();
    }

    private View view(Dialog d, String id) {
        // findViewById returns null for an id not in this dialog, and callers such as click then
        // throw NullPointerException.
        return d.findViewById(UtilResources.getId(id));
    }

    private void click(Dialog d, String id) {
        view(d, id).performClick();
    }

    private void type(String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    private String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    private void awaitShown(final String id) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The null check comes first because the view may not exist yet; isShown also
                // needs every ancestor to be visible.
                return null != view(dialog, id) && view(dialog, id).isShown();
            }
        });
    }

    private Dialog awaitDialog(final Class<?> type) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Checking both type and showing skips an older dialog of another type or one
                // already dismissed.
                return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Calling equals on the expected text copes with no toast yet, when the latest
                // toast text is null.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private void pressBack(Dialog d) {
        // Back is sent as a down then an up, since a dialog acts on the up of a press it saw go
        // down; idling the main looper then runs anything posted in response.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The 210 message names the server's account with the server's sign, and the account is stored
     * (UserCookies and, unless it came through the platform, the login history) with its password
     * encoded by the device id.
     */
    @SuppressWarnings("unchecked")
    private void assertLoggedIn(String call, String account, boolean inHistory) throws Exception {
        // The server's record gives the expected userId, account and password.
        StubServer.Account a = server.findAccount(account);
        Map<String, String> signed = new HashMap<String, String>();
        signed.put("userId", a.userId);
        signed.put("account", a.account);
        // The call reads tag, code and JSON; splitting into at most three parts keeps any spaces
        // inside the JSON together, so for "login 210 {...}" part 2 is the whole JSON.
        Map<String, Object> msg = (Map<String, Object>) new JsonObjectCoder().decode(call.split(" ", 3)[2], null);
        assertEquals(signed.get("userId"), msg.get("userId"));
        assertEquals(a.account, msg.get("account"));
        // The sign is recomputed by SdkUrl.getSign over just userId and account and must equal the
        // one in the message.
        assertEquals(SdkUrl.getSign(signed), msg.get("sign"));

        // Passwords are stored encoded with the device id as key, so decoding with the same id
        // must give the server's plain password.
        String deviceId = Utils.getInstance().getDeviceId(activity);
        UserCookies cookies = UserCookies.getInstance(activity);
        assertEquals(a.userId, cookies.getUserID());
        assertEquals(a.account, cookies.getAccount());
        assertEquals(a.password, new MD5Decode().authcodeDecode(cookies.getPwd(), deviceId));
        LoginHistory history = new LoginHistoryService(activity).findByAccount(a.account);
        // A channel login leaves no login history, so its lookup must be null.
        if (inHistory) {
            assertEquals(a.password, new MD5Decode().authcodeDecode(history.getPassword(), deviceId));
        } else {
            assertNull(history);
        }
    }

    @Test
    public void visitorJoinsTheGameAndNextTimeLogsInByItself() throws Exception {
        openLogin();
        // tv_loginRegister starts the visitor sign-up, whose success page appears once the server
        // has answered.
        click(dialog, "tv_loginRegister");
        awaitShown("btn_loginVisitorGameSuccessSubmit");
        click(dialog, "btn_loginVisitorGameSuccessSubmit");

        // a visitor has no phone: the server's dialogTips come before 210
        Dialog tips = awaitDialog(BindTipsDialog.class);
        assertEquals("您的账号尚未绑定手机，绑定后可用手机找回密码", text(tips, "tv_bindTips"));
        // Only the init result is recorded while the tips are up.
        assertEquals(1, calls.size());
        // Ticking cb_prompt turns the tips off for this account; closing the dialog then lets 210
        // through and finishes SDKActivity.
        click(tips, "cb_prompt");
        click(tips, "iv_close");
        String call = awaitCall("login 210");
        assertLoggedIn(call, "yk10001", true);
        assertTrue(sdkActivity.isFinishing());

        // the next login: the saved visitor logs in by itself after 3 s, its progress on the new
        // SDKActivity, without the tips it no longer wants
        SdkManager.defaultSDK().login(activity, listener("again"));
        // The new intent is built into a fresh SDKActivity, whose dialog shows the saved account
        // while logging in.
        SDKActivity next = Robolectric.buildActivity(SDKActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("榴莲账号 yk10001 登录中...", text(dialog, "tv_loginAccount"));
        // Measured on the looper clock: awaiting the result must advance it by at least 3000 ms,
        // and the payload equals the first login's under the new tag.
        long start = SystemClock.uptimeMillis();
        assertEquals(call.replace("login", "again"), awaitCall("again"));
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        // Three calls in all, init and the two logins, so nothing else was reported.
        assertEquals(3, calls.size());
        boolean progress = false;
        // The WaitingDialog is matched by the identity of its base context, which separates the
        // new SDKActivity from the finishing one.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            progress |= shown instanceof WaitingDialog && ((ContextWrapper) shown.getContext()).getBaseContext() == next;
        }
        assertTrue(progress);
    }

    @Test
    public void loginHistoryStaysInTheAppsOwnFilesWhenAStorageCardIsMounted() throws Exception {
        // With external storage mounted, the history must still be kept in the app's own files, so
        // the named folder must not appear there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openLogin();
        click(dialog, "tv_loginRegister");
        awaitShown("btn_loginVisitorGameSuccessSubmit");
        click(dialog, "btn_loginVisitorGameSuccessSubmit");
        click(awaitDialog(BindTipsDialog.class), "iv_close");
        assertLoggedIn(awaitCall("login 210"), "yk10001", true);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "6lgamesdk").exists());
    }

    @Test
    public void phoneRegistrationCountsDownAndLogsIn() throws Exception {
        openLogin();
        click(dialog, "tv_loginPhone");
        // With no number the SDK only toasts, and the server issues no code.
        click(dialog, "btn_phoneResendVerify");
        awaitToast("请输入手机号码");
        assertTrue(server.smsCodes.isEmpty());

        type("edt_loginPhone", "13800138000");
        click(dialog, "btn_phoneResendVerify");
        // The button stops being clickable once the send has gone through, which happens
        // asynchronously.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !view(dialog, "btn_phoneResendVerify").isClickable();
            }
        });
        // Advancing the main looper by one second moves the countdown from 60 to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重试", text(dialog, "btn_phoneResendVerify"));

        // smsCodes, keyed by phone number, holds the code the server sent.
        type("edt_loginPhoneVerify", server.smsCodes.get("13800138000"));
        type("edt_loginPhonePassword", "secret1");
        click(dialog, "btn_loginPhone");
        assertLoggedIn(awaitCall("login 210"), "13800138000", true);
        // The password typed at sign-up became the account's password on the server.
        assertEquals("secret1", server.findAccount("13800138000").password);

        // Sixty more seconds, 61 in all, end the countdown: the button text resets and it can be
        // clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(dialog, "btn_phoneResendVerify"));
        assertTrue(view(dialog, "btn_phoneResendVerify").isClickable());
    }

    @Test
    public void accountLoginPicksASavedAccountAfterAWrongPassword() throws Exception {
        // The server's support tips are shown on the account login form.
        server.loginFbTips = "客服QQ 10000";
        server.addAccount("alice", "alice123", "13900139000");
        server.addAccount("bob", "bob12345", "13900139001");
        String deviceId = Utils.getInstance().getDeviceId(activity);
        LoginHistoryService history = new LoginHistoryService(activity);
        // Saved passwords are encoded with the device id, as the SDK stores them.
        history.save(new LoginHistory("1", "alice", new MD5Encode().authEncode("alice123", deviceId), null, "g", null));
        // The 5 ms pause gives the next save a later time, so it counts as the most recent and is
        // filled in first.
        Thread.sleep(5);
        // bob, the latest, was saved before his password changed
        history.save(new LoginHistory("2", "bob", new MD5Encode().authEncode("oldpass1", deviceId), null, "g", null));

        openLogin();
        click(dialog, "tv_loginUser");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(dialog, "edt_loginUserUsername").length() > 0;
            }
        });
        // The form is filled with the most recently saved account.
        assertEquals("bob", text(dialog, "edt_loginUserUsername"));
        assertEquals("客服QQ 10000", text(dialog, "tv_keFuQQ"));
        click(dialog, "btn_loginUserSubmit");
        awaitToast("账号或密码错误");
        // A wrong password only toasts; the listener hears nothing beyond init.
        assertEquals(1, calls.size());

        click(dialog, "ll_selectName");
        Dialog select = awaitDialog(SelectHistoriesUserDialog.class);
        ListView accounts = (ListView) view(select, "ll_account");
        // Both saved accounts are listed newest first, so row 1 is the account saved first;
        // choosing it fills its decoded password too.
        assertEquals(2, accounts.getAdapter().getCount());
        shadowOf(accounts).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("alice", text(dialog, "edt_loginUserUsername"));
        assertEquals("alice123", text(dialog, "edt_loginUserPassword"));
        click(dialog, "btn_loginUserSubmit");
        // Logging in with the chosen account succeeds and keeps it in the history.
        assertLoggedIn(awaitCall("login 210"), "alice", true);
    }

    @Test
    public void forgotPasswordOpensTheServersPage() throws Exception {
        openLogin();
        click(dialog, "tv_loginUser");
        click(dialog, "ll_forgetPassword");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SDKActivity page = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        // The page's CommonWebView is the first child of the activity's content view.
        CommonWebView web = (CommonWebView) page.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        // Forgot password opens the URL the server supplied at init.
        assertEquals(server.forgotPwdUrl, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void switchAccountStopsTheAutoLogin() throws Exception {
        // A saved user makes login start the auto login; the password x is never checked because
        // switching cancels that login.
        UserCookies.getInstance(activity).saveUserInfo("10001", "bob", "x");
        openLogin();
        click(dialog, "tv_switchAccount");
        assertTrue(view(dialog, "tv_loginRegister").isShown());
        // Idling five seconds, past the three-second auto-login delay, still leaves the main page
        // up and nothing reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(view(dialog, "tv_loginRegister").isShown());
        assertEquals(1, calls.size());
    }

    @Test
    public void refusedAutoLoginOpensTheAccountLogin() throws Exception {
        server.addAccount("bob", "newpass1", "13900139001");
        // The saved password differs from the server's, so the auto login is refused: a toast, the
        // account login form, and no listener call.
        UserCookies.getInstance(activity).saveUserInfo("10001", "bob",
                new MD5Encode().authEncode("bob12345", Utils.getInstance().getDeviceId(activity)));
        openLogin();
        awaitToast("账号或密码错误");
        awaitShown("btn_loginUserSubmit");
        assertEquals(1, calls.size());
    }

    @Test
    public void autoLoginKeepsTheHistoryOfTheAccountInOtherGames() throws Exception {
        server.addAccount("bob", "bob12345", "13900139001");
        String pwd = new MD5Encode().authEncode("bob12345", Utils.getInstance().getDeviceId(activity));
        UserCookies.getInstance(activity).saveUserInfo("10001", "bob", pwd);
        LoginHistoryService history = new LoginHistoryService(activity);
        // Two history entries for one account in different games; auto login in this game must
        // leave the other game's stored password as it was.
        history.save(new LoginHistory("1", "bob", "other", null, "另一个游戏", null));
        history.save(new LoginHistory("1", "bob", pwd, null, server.gameName, null));
        openLogin();
        awaitCall("login 210");
        assertEquals("other", history.findByAccountGame("bob", "另一个游戏").getPassword());
    }

    @Test
    public void closingTheLoginIs212() throws Exception {
        openLogin();
        click(dialog, "tv_loginUser");
        // The first back leaves the account form for the main page; the second closes the login,
        // reported as 212, and finishes SDKActivity.
        pressBack(dialog);
        assertTrue(view(dialog, "tv_loginRegister").isShown());
        pressBack(dialog);
        assertEquals("login 212 取消登录", awaitCall("login"));
        assertTrue(sdkActivity.isFinishing());
    }

    @Test
    public void loginNeedsInitAndNetwork() throws Exception {
        // Login before init gives 103 at once; after init, no active network gives 211. The calls
        // string shows the whole order.
        SdkManager.defaultSDK().login(activity, listener("login"));
        initSdk();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SdkManager.defaultSDK().login(activity, listener("login"));
        assertEquals("[login 103 未初始化SDK！, init 101 榴莲SDK初始化成功, login 211 网络不可用]", calls.toString());
    }

    @Test
    public void bulletinComesFirstUnlessDismissedForToday() throws Exception {
        // With a bulletin URL from init, login shows the bulletin first and starts no activity.
        server.bulletinUrl = server.baseUrl + "/page/bulletin";
        initSdk();
        SdkManager.defaultSDK().login(activity, listener("login"));
        Dialog bulletin = ShadowDialog.getLatestDialog();
        assertTrue(bulletin instanceof BulletinDialog && bulletin.isShowing());
        assertEquals(server.bulletinUrl, shadowOf((WebView) view(bulletin, "wv_bulletinContent")).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // a link in the bulletin opens in its details dialog, which closes back to the bulletin
        WebView content = (WebView) view(bulletin, "wv_bulletinContent");
        // The client's shouldOverrideUrlLoading is invoked directly with the link's URL; the
        // dialog it opens is then the latest.
        shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, server.baseUrl + "/page/notice");
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(server.baseUrl + "/page/notice", shadowOf((WebView) view(details, "wv_content")).getLastLoadedUrl());
        click(details, "iv_close");
        assertTrue(bulletin.isShowing() && !details.isShowing());
        // Ticking cb_prompt before closing dismisses the bulletin for today; closing it starts the
        // login activity.
        click(bulletin, "cb_prompt");
        click(bulletin, "view_closeHotSpot");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SdkPosition.POSITION_LOGIN, shadowOf(activity).getNextStartedActivity().getIntExtra(SdkPosition.KEY_POSITION, 0));

        // The next login shows no bulletin: the latest dialog is still the details one, and the
        // login position starts at once.
        SdkManager.defaultSDK().login(activity, listener("login"));
        assertEquals(details, ShadowDialog.getLatestDialog());
        assertEquals(SdkPosition.POSITION_LOGIN, shadowOf(activity).getNextStartedActivity().getIntExtra(SdkPosition.KEY_POSITION, 0));
    }

    @Test
    public void platformLoginGoesThroughTheChannel() throws Exception {
        server.loginMode = 2;
        // applyPlatformSdk with loginMode 2 sends login through the channel SDK instead of the
        // SDK's own screens.
        SdkManager.defaultSDK().applyPlatformSdk(new StubPlatformSdk());
        initSdk();
        SdkManager.defaultSDK().login(activity, listener("login"));
        click(awaitDialog(BindTipsDialog.class), "iv_close");
        String call = awaitCall("login 210");
        // The server links the visitor account it created to the channel's open id.
        assertEquals("stub_10086", server.accounts.get("10001").openId);
        // inHistory false: a channel login is stored in UserCookies but not in the login history.
        assertLoggedIn(call, "yk10001", false);
        // No SDKActivity is started for a channel login.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void platformCancelIs212AndFailureIs211() throws Exception {
        server.loginMode = 2;
        // A one-element array lets the anonymous subclass read a status the test changes between
        // the two logins.
        final int[] status = {PlatfromStatusCode.LOGIN_CANCEL};
        SdkManager.defaultSDK().applyPlatformSdk(new StubPlatformSdk() {
            @Override
            public void loginPlatformSdk(Activity a, BellalioSdkSetting s, PlatformCallBackListener l) {
                // The channel answers at once with the current status and its text.
                l.callBack(status[0], "渠道登录失败");
            }
        });
        initSdk();
        SdkManager.defaultSDK().login(activity, listener("login"));
        status[0] = PlatfromStatusCode.LOGIN_FAIL;
        SdkManager.defaultSDK().login(activity, listener("login"));
        // Runs anything posted to the main looper before the results are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel maps to 212 with the SDK's own text, while failure becomes 211 carrying the
        // channel's message.
        assertEquals(Arrays.asList("init 101 榴莲SDK初始化成功", "login 212 取消登录", "login 211 渠道登录失败"), calls);
    }
}
