/*
 * Builds SDK views and dialogs directly on the test activity, as each constructor takes it, and
 * drives them against StubServer through clicks, typed text and the pages' JavaScript bridge.
 * Shared helpers initialise the SDK with a logged-in account, wrap a view in an SdkDialog, find
 * views by resource name through UtilResources, and read the latest toast once the main looper has
 * run. Some tests call the game's pay first, because the pay views report through the listener
 * that call installs. Results are read from the recorded listener calls, UserCookies, StubServer's
 * accounts and orders, the activity's started intents and the dialogs' showing state.
 */
package com.bellalio.game.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.bellalio.game.sdk.stub.StubServer;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.data.PayBundleKey;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.view.pay.PayGameCenterWebView;
import com.bellalio.game.sdk.view.pay.PayGameUserEnterView;
import com.bellalio.game.sdk.view.tencent.TencentData;
import com.bellalio.game.sdk.view.tencent.TencentLoginMainView;
import com.bellalio.game.sdk.view.user.CenterUserView;
import com.bellalio.game.sdk.view.user.LoginMainView;
import com.bellalio.game.sdk.view.user.TradingRecordView;
import com.bellalio.game.sdk.widget.SdkDialog;
import com.bellalio.game.sdk.widget.notify.BaiduPushMessageReceiver;
import com.bellalio.game.sdk.widget.notify.NotifyView;
import com.cd.ll.game.common.util.UtilResources;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The classes of other versions of the SDK that nothing opens, each built on the game's activity as
 * its own constructor expects and shown, against the stand-in server.
 */
public class OldVersionClassesTest extends SdkTestCase {

    /** Initialised SDK and a logged-in account with a phone. */
    private StubServer.Account loggedIn() throws Exception {
        initSdk();
        // The account gets a phone number, which CenterUserView later reports as bound.
        StubServer.Account account = server.addAccount("player1", "secret1", "13800000000");
        // The session is written straight into UserCookies after initSdk, so the views that read
        // the current user find player1's id without any login call.
        UserCookies.getInstance(activity).saveUserInfo(account.userId, account.account, null);
        return account;
    }

    /** The game's pay call, which sets the pay listener; the pay page it opens is left aside. */
    private void payCalled() throws Exception {
        SdkManager.defaultSDK().pay(activity, 6f, "钻石", "s1", "r1", "角色", "ext", listener("pay"));
        // Waiting for the started activity means the pay listener is set before any view reports
        // to it. getNextStartedActivity also takes that intent off the queue, so later tests that
        // read the next started activity see only what their own view starts.
        await(() -> shadowOf(activity).getNextStartedActivity() != null);
    }

    private SdkDialog dialog(String style) {
        return new SdkDialog(activity, UtilResources.getStyleId(activity, style));
    }

    private void show(SdkDialog dialog, View view) {
        dialog.setContentView(view);
        dialog.show();
    }

    private <T extends View> T find(View root, String id) {
        // The generic return lets callers assign the view to whatever type they need. A wrong type
        // fails with a ClassCastException at the caller's assignment.
        return root.findViewById(UtilResources.getId(activity, id));
    }

    /** Clicks the view and gives the toast it leads to, once the main looper has run. */
    private String click(View root, String id) {
        find(root, id).performClick();
        // Idling runs the work the click posted before the toast is read. If the click shows no
        // toast, the text of an earlier toast is returned, so callers that ignore the result use
        // this only to click and flush.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void type(View root, String id, String text) {
        ((TextView) find(root, id)).setText(text);
    }

    private Bundle order() {
        // Same amount, product, server, role and extra info as payCalled, so views built from this
        // bundle describe the order the pay listener was set for.
        Bundle bundle = new Bundle();
        bundle.putFloat(PayBundleKey.KEY_MONEY, 6f);
        bundle.putString(PayBundleKey.KEY_PRDUCTNAME, "钻石");
        bundle.putString(PayBundleKey.KEY_SERVERID, "s1");
        bundle.putString(PayBundleKey.KEY_ROLEID, "r1");
        bundle.putString(PayBundleKey.KEY_ROLENAME, "角色");
        bundle.putString(PayBundleKey.KEY_EXTINFO, "ext");
        return bundle;
    }

    @Test
    public void centerUserViewFillsTheAccountFromUserinfo() throws Exception {
        StubServer.Account account = loggedIn();
        // Coin and pay password are set on the server's account after the session is stored, so
        // the userinfo answer CenterUserView asks for carries them.
        account.coin = 1250;
        account.payPassword = "123456";
        CenterUserView view = new CenterUserView(activity);
        activity.setContentView(view);
        final TextView name = find(view, "ll_user_name_text");
        // The fields fill asynchronously from the server's answer. The test waits only on the name
        // and then reads the other fields at once, relying on all of them being set together.
        await(() -> name.getText().length() > 0);
        assertEquals("player1", name.getText().toString());
        assertEquals("1250", ((TextView) find(view, "ll_account_balance_text")).getText().toString());
        // 1250 coins appear as 12.5 yuan, that is 1250 / 100, the same 100-coins-per-yuan rate the
        // balance pay test spends at.
        assertEquals("(12.5元)", ((TextView) find(view, "ll_recharge_money_suffix")).getText().toString());
        assertEquals("已绑定", ((TextView) find(view, "ll_phone_bound")).getText().toString());
        assertEquals("已设置", ((TextView) find(view, "ll_pay_password_set")).getText().toString());
    }

    /** Builds LoginMainView in its dialog after the game's login call, once its history is read. */
    private LoginMainView loginMainView(SdkDialog dialog) throws Exception {
        initSdk();
        server.addAccount("player1", "secret1", "13800000000");
        // The login call installs the login listener that the view reports its result through.
        SdkManager.defaultSDK().login(activity, listener("login"));
        final LoginMainView view = new LoginMainView(activity, dialog);
        show(dialog, view);
        // The submit button gets its listener only once the view has read its history. Typing
        // after that keeps the test's username from racing that setup.
        await(() -> find(view, "ll_btn_login_user_submit").hasOnClickListeners());
        type(view, "ll_edt_login_user_username", "player1");
        return view;
    }

    @Test
    public void loginMainViewLogsInOnTheOldPath() throws Exception {
        SdkDialog dialog = dialog("ll_dialog_login");
        LoginMainView view = loginMainView(dialog);
        View slipSwitch = find(view, "ll_password_switch");
        type(view, "ll_edt_login_user_password", "secret1");
        // The password switch is shown once a password is typed.
        assertEquals(View.VISIBLE, slipSwitch.getVisibility());
        slipSwitch.performClick();
        // After one click on the switch the field shows plain text. The whole input type is
        // compared, so any extra variation flag would fail the check.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) find(view, "ll_edt_login_user_password")).getInputType());
        find(view, "ll_btn_login_user_submit").performClick();
        // A successful login reaches the game as "login 210" with the account name in the message.
        // It is then stored in UserCookies, and the dialog is dismissed.
        String call = awaitCall("login 210");
        assertTrue(call, call.contains("player1"));
        assertEquals("player1", UserCookies.getInstance(activity).getAccount());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginMainViewRefusesAWrongPassword() throws Exception {
        SdkDialog dialog = dialog("ll_dialog_login");
        LoginMainView view = loginMainView(dialog);
        type(view, "ll_edt_login_user_password", "wrong12");
        find(view, "ll_btn_login_user_submit").performClick();
        // The test waits on the toast rather than on the listener, because a refused login reports
        // nothing to the game and leaves the dialog open for another try.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertFalse(UserCookies.getInstance(activity).isLogin());
        assertTrue(calls.toString(), calls.stream().noneMatch(c -> c.startsWith("login")));
    }

    @Test
    public void tencentLoginMainViewSaysWeChatIsNotInstalled() throws Exception {
        initSdk();
        // the game's MSDK settings (assets/ten.ini: none here) and MSDK's start
        TencentData.getMsdkData(activity);
        // MSDK is started through a separate instance before the view itself is built with the
        // activity and its dialog.
        new TencentLoginMainView().initMSDK(activity);
        SdkDialog dialog = dialog("ll_dialog_login");
        TencentLoginMainView view = new TencentLoginMainView(activity, dialog);
        show(dialog, view.getMainView());
        // The WeChat button answers at once with the not-installed toast.
        assertEquals("你好，请先安装最新微信客户端后再登录游戏！", click(view.getMainView(), "wx_login"));
        // QQ is not installed either: MSDK answers the login with a failure flag, the dialog stays
        click(view.getMainView(), "qq_login");
        assertTrue(dialog.isShowing());
        // No login call is recorded, since neither client is present.
        assertTrue(calls.toString(), calls.stream().noneMatch(c -> c.startsWith("login")));
    }

    @Test
    public void payGameCenterWebViewLoadsTheOldPayPageAndBackCancels() throws Exception {
        StubServer.Account account = loggedIn();
        payCalled();
        PayGameCenterWebView web = new PayGameCenterWebView(activity, order());
        activity.setContentView(web.getMainView());
        // The URL the web view last loaded is the page the constructor chose.
        String url = shadowOf(web).getLastLoadedUrl();
        // The page address carries the app id and the logged-in account's user id as query
        // parameters.
        assertTrue(url, url.contains("/sdk/game/center?appid=" + server.appId + "&userid=" + account.userId));
        // the page has the pay bridge: it comes over https
        assertTrue(url, url.startsWith("https://"));
        // Back reports "pay 221" with the cancel text and finishes the game activity.
        click(web.getMainView(), "ll_recharge_back");
        assertTrue(calls.contains("pay 221 取消支付"));
        assertTrue(activity.isFinishing());
    }

    /** The old pay page's coin pay: the page's bridge opens BalancePay for the order. */
    private View balancePay(String orderNum) throws Exception {
        payCalled();
        PayGameCenterWebView web = new PayGameCenterWebView(activity, order());
        activity.setContentView(web.getMainView());
        // The bridge is the object the page registered under appAndroidJS. Its method is invoked
        // by reflection as the page's script would call it, and setAccessible lets this work even
        // when the bridge class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("appAndroidJS");
        Method coinPay = bridge.getClass().getMethod("androidCoinPay", String.class);
        coinPay.setAccessible(true);
        coinPay.invoke(bridge, orderNum);
        // The dialog is opened by the bridge, not by the test, so the form is reached as the root
        // view of the latest dialog's password field.
        return ShadowDialog.getLatestDialog().findViewById(UtilResources.getId(activity, "ll_pay_password"))
                .getRootView();
    }

    @Test
    public void balancePayChecksThePayPasswordForm() throws Exception {
        loggedIn();
        View form = balancePay("1");
        // The checks run in order: empty, then spaces, then length. "12345" has 5 characters,
        // under the 6 minimum.
        assertEquals("请输入支付密码", click(form, "ll_recharge_and_pay"));
        type(form, "ll_pay_password", "123 456");
        assertEquals("密码不能有空格", click(form, "ll_recharge_and_pay"));
        type(form, "ll_pay_password", "12345");
        assertEquals("密码要求6-12位之间", click(form, "ll_recharge_and_pay"));
    }

    @Test
    public void balancePayPaysTheOrderFromTheBalance() throws Exception {
        StubServer.Account account = loggedIn();
        // 1000 coins against a 6.0 yuan order leaves enough for the pay to succeed.
        account.coin = 1000;
        account.payPassword = "123456";
        StubServer.Order order = new StubServer.Order();
        order.orderNum = "20240101000000";
        order.userId = account.userId;
        order.money = "6.0";
        // The order is put into server.orders directly so the coin pay finds a known order and
        // amount.
        server.orders.put(order.orderNum, order);
        View form = balancePay(order.orderNum);
        type(form, "ll_pay_password", "654321");
        find(form, "ll_recharge_and_pay").performClick();
        // A wrong password gives a toast and leaves the order unpaid, so the same form can be
        // tried again.
        await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(form, "ll_pay_password", "123456");
        find(form, "ll_recharge_and_pay").performClick();
        // Paying from the balance reports "pay 223" with the order number, marks the order paid
        // and finishes the activity.
        assertEquals("pay 223 " + order.orderNum, awaitCall("pay 223"));
        assertTrue(order.paid);
        // 1000 − 6.0 × 100 = 400 coins left.
        assertEquals(400, account.coin);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payCoinUserEnterViewChecksTheAmount() throws Exception {
        loggedIn();
        CenterUserView center = new CenterUserView(activity);
        activity.setContentView(center);
        // The recharge item opens a plain Dialog that holds the amount form.
        find(center, "ll_bellalio_recharge_item_port").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.findViewById(UtilResources.getId(activity, "ll_user_enter_value")).getRootView();
        assertEquals("充值金额不能为空", click(form, "ll_confirm_button"));
        type(form, "ll_user_enter_value", "0");
        assertEquals("充值金额不能小于0.01元", click(form, "ll_confirm_button"));
        type(form, "ll_user_enter_value", "10000");
        // 10000 is refused, so the upper limit excludes ten thousand itself.
        assertEquals("最大充值金额不能超过一万元", click(form, "ll_confirm_button"));
        type(form, "ll_user_enter_value", "12.345");
        click(form, "ll_confirm_button");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(14, intent.getIntExtra(SdkPosition.KEY_POSITION, 0));
        // "12.345" is accepted and the intent carries 12.34: the third decimal is dropped rather
        // than rounded up. The intent opens position 14.
        assertEquals(12.34f, intent.getFloatExtra(PayBundleKey.KEY_MONEY, 0), 0.0001f);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payGameUserEnterViewOpensThePayPageWithTheOrder() throws Exception {
        loggedIn();
        payCalled();
        SdkDialog dialog = dialog("ll_dialog_login");
        PayGameUserEnterView view = new PayGameUserEnterView(activity, dialog, order());
        show(dialog, view);
        // The typed 8 replaces the bundle's 6, while the product name still comes from the bundle.
        type(view, "ll_user_enter_value", "8");
        click(view, "ll_confirm_button");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkPosition.POSITION_PAY_GAME_MAIN, intent.getIntExtra(SdkPosition.KEY_POSITION, 0));
        assertEquals(8f, intent.getFloatExtra(PayBundleKey.KEY_MONEY, 0), 0f);
        assertEquals("钻石", intent.getStringExtra(PayBundleKey.KEY_PRDUCTNAME));
        assertFalse(dialog.isShowing());
        // Only the pay page is opened and nothing is paid yet, so the game hears no pay call.
        assertTrue(calls.toString(), calls.stream().noneMatch(c -> c.startsWith("pay")));
    }

    @Test
    public void tradingRecordViewShowsWithItsFilterMenu() throws Exception {
        loggedIn();
        SdkDialog dialog = dialog("ll_full_screen_dialog");
        TradingRecordView record = new TradingRecordView(activity, dialog);
        show(dialog, record.getMainView());
        // The filter menu opens in its own window and is taken as the newest view
        // WindowManagerGlobal holds.
        click(record.getMainView(), "ll_action_xiala");
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View menu = windows.get(windows.size() - 1);
        View payChecked = find(menu, "ll_pay_checked");
        View rechargeChecked = find(menu, "ll_recharge_checked");
        // Choosing recharge marks it, clears the pay mark and dismisses the menu.
        click(menu, "ll_recharge");
        assertEquals(View.VISIBLE, rechargeChecked.getVisibility());
        assertEquals(View.GONE, payChecked.getVisibility());
        assertFalse(menu.isAttachedToWindow());
        click(record.getMainView(), "ll_trading_record_back");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pushMessageIsQueuedAndScrolledByNotifyView() throws Exception {
        initSdk();
        // msgList is static, so it is cleared first to keep earlier tests' messages out of the
        // count.
        BaiduPushMessageReceiver.msgList.clear();
        // The message carries its text, a colour and a count of 1.
        new BaiduPushMessageReceiver().onMessage(activity, "{\"msg\":\"维护通知\",\"color\":\"#FF0000\",\"count\":1}", null);
        assertEquals(1, BaiduPushMessageReceiver.msgList.size());
        NotifyView notify = new NotifyView(activity);
        activity.setContentView(notify.getMainView());
        notify.showNotify();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = find(notify.getMainView(), "lay_notify");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(NotifyView.isNotifyScroll);
        View text = find(notify.getMainView(), "ll_txt_notify");
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Each draw moves the scroll on. The loop stops as soon as isNotifyScroll clears, and the
        // 100000-draw bound makes a scroll that never ends fail the assertions below instead of
        // hanging the test.
        for (int i = 0; i < 100000 && NotifyView.isNotifyScroll; i++) {
            text.draw(canvas);
        }
        // After the single pass the bar hides and the queue is empty.
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(BaiduPushMessageReceiver.msgList.isEmpty());
    }
}
