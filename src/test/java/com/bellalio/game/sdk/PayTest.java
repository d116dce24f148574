/*
 * Drives SdkManager.pay with a logged-in player against StubServer. It covers the SDK's own pay
 * page and its JavaScript bridge when the server's pay mode is 1, the channel SDK's pay for any
 * other mode, and the early refusals for login, network, context and listener. Helpers log in
 * through LoginComplete, install StubPlatformSdk, build SDKActivity from the intent pay starts,
 * call bridge methods by reflection, and fetch the page's HTML to learn the order the server
 * placed. Static results on PayTask and StubPlatformSdk steer each test and are restored after it.
 * Outcomes are read from listener calls, the page's last loaded URL and StubServer's orders.
 */
package com.bellalio.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.platform.PlatfromStatusCode;
import com.bellalio.game.sdk.stub.StubPlatformSdk;
import com.bellalio.game.sdk.stub.StubServer;
import com.bellalio.game.sdk.task.bellalio.LoginComplete;
import com.bellalio.game.sdk.task.bellalio.LoginData;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.sdk.SDKCallbackListenerNullException;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SdkManager.pay with a logged-in player against the stand-in server: the SDK's pay page (payMode 1)
 * and its JS bridge, the channel SDK's pay (any other payMode), and the refusals on the way.
 */
public class PayTest extends SdkTestCase {

    /**
     * Set by loggedIn. It stays null in tests that never log in.
     */
    private StubServer.Account account;

    @After
    public void resetStandIns() throws Exception {
        // These results are static and would outlive a test, so each is put back: the unpaid
        // answers from both PayTask and StubPlatformSdk, and no recorded pay data.
        PayTask.resultStatus = "6001";
        StubPlatformSdk.payResult = PlatfromStatusCode.PAY_CANCEL;
        StubPlatformSdk.lastPayData = null;
    }

    /** An initialised SDK with the stand-in channel SDK and a player logged in as the SDK stores it. */
    private void loggedIn() throws Exception {
        account = server.addAccount("payer01", "secret1", null);
        // The session is stored through LoginComplete without opening any dialog. Its message
        // callback is ignored.
        LoginComplete.getInstance().onCompletes(activity, new LoginData(account.userId, account.account,
                server.gameName, account.password, "sign", false), false, msg -> { });
        // The channel SDK is applied before initSdk, in the order this helper keeps for every pay
        // test.
        SdkManager.defaultSDK().applyPlatformSdk(new StubPlatformSdk());
        initSdk();
    }

    private void pay(float money) throws Exception {
        SdkManager.defaultSDK().pay(activity, money, "钻石", "s1", "r1", "角色一", "ext-1", listener("pay"));
    }

    /** payMode 1: pays and opens the page the SDK starts (SDKActivity, position 2). */
    private WebView openPayPage() throws Exception {
        loggedIn();
        pay(6f);
        // peek waits without consuming the intent, and get then takes it to build the page.
        await(() -> null != shadowOf(activity).peekNextStartedActivity());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The pay page must be opened at the pay-game position.
        assertEquals(SdkPosition.POSITION_PAY_GAME_MAIN, intent.getIntExtra(SdkPosition.KEY_POSITION, 0));
        return webView(intent);
    }

    private static WebView webView(Intent intent) {
        // setup drives SDKActivity through creation to resumed. The web view is taken as the
        // content view's first child, so a layout with a different first child fails the cast.
        Activity page = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Calls the page's bridge appAndroidJS as the page's script does. */
    private static void js(WebView webView, String name, Object... args) throws Exception {
        Object js = shadowOf(webView).getJavascriptInterface("appAndroidJS");
        // The first public method with the name is used, whatever its parameters. An argument list
        // that doesn't fit fails at invoke with an IllegalArgumentException.
        for (Method m : js.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(js, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Loads the page as the web view would; the server places its order then. */
    private StubServer.Order pageOrder(WebView page) throws Exception {
        // The page URL is fetched from StubServer as the web view would fetch it. The server
        // creates the order while serving the page.
        InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // The loop stops at end of stream, where read returns -1.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        String html = out.toString("UTF-8");
        // 16 is the length of "platformSdkPay('", so i points at the order number's first
        // character. If the call is missing, indexOf gives -1 and i is 15, which the next check
        // rejects.
        int i = html.indexOf("platformSdkPay('") + 16;
        assertTrue(html, i > 16);
        // The order number runs up to the closing quote and is used as the key into server.orders.
        return server.orders.get(html.substring(i, html.indexOf('\'', i)));
    }

    private void awaitClosed(WebView page) throws Exception {
        // The page closes by finishing its own SDKActivity, which is the web view's context.
        await(() -> ((Activity) page.getContext()).isFinishing());
    }

    /** Lets the payment app's stand-in answer (its own thread, then the main looper). */
    private static void letAlipayAnswer() throws Exception {
        // The first idle lets the Alipay call start its own thread. The sleep gives that thread
        // 300 ms to answer, and the second idle delivers the answer on the main looper.
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void payPageSuccess() throws Exception {
        WebView page = openPayPage();
        String url = shadowOf(page).getLastLoadedUrl();
        // The page comes from StubServer's base URL with the order in the query.
        assertTrue(url, url.startsWith(server.baseUrl + "/game/center_6lyx_init_home?"));
        // The trailing "&" makes each parameter match whole: 6f is written as "6.0", and a longer
        // user id would not match.
        assertTrue(url, url.contains("orderMoney=6.0&") && url.contains("userId=" + account.userId + "&"));
        StubServer.Order order = pageOrder(page); // the server took the page's sign
        assertEquals("钻石", order.product);
        js(page, "paySuccess", order.orderNum);
        // paySuccess reports "pay 223" with the order number the page passed.
        assertEquals("pay 223 " + order.orderNum, awaitCall("pay"));
        awaitClosed(page);
    }

    @Test
    public void payPageCancel() throws Exception {
        WebView page = openPayPage();
        js(page, "payCancel");
        // payCancel reports "pay 221" with the cancel text.
        assertEquals("pay 221 取消支付", awaitCall("pay"));
        awaitClosed(page);
    }

    /** WeChat is not installed here: the page is told 2. */
    @Test
    public void payPageAsksForWeChat() throws Exception {
        WebView page = openPayPage();
        js(page, "haveWeChat");
        // The answer comes back as a javascript: URL loaded into the page.
        await(() -> "javascript: haveWeChat(2)".equals(shadowOf(page).getLastLoadedUrl()));
    }

    /** Alipay answers unpaid: nothing is reported and the page stays; once paid: 223 and it closes. */
    @Test
    public void payPageAlipay() throws Exception {
        WebView page = openPayPage();
        js(page, "androidAliPay", "钻石", "6.0", "A2");
        letAlipayAnswer();
        // The unpaid answer records nothing to the game: the call count is still one and the page
        // stays open.
        assertTrue(calls.toString(), calls.size() == 1);
        assertFalse(((Activity) page.getContext()).isFinishing());
        // The paid status is set on PayTask's static before the second call.
        PayTask.resultStatus = "9000";
        js(page, "androidAliPay", "钻石", "6.0", "A2");
        assertEquals("pay 223 A2", awaitCall("pay"));
        awaitClosed(page);
    }

    /** The page hands its order to the channel SDK: a cancel is only told to the server; success 223. */
    @Test
    public void payPageChannelSdk() throws Exception {
        WebView page = openPayPage();
        StubServer.Order order = pageOrder(page);
        // The channel SDK receives the page's order number and amount.
        js(page, "platformSdkPay", order.orderNum, order.money);
        assertEquals(order.orderNum, StubPlatformSdk.lastPayData.getBellalioOrderNum());
        // The channel SDK's cancel is sent to the server as the order's noSuccessMsg, while the
        // game gets no new call.
        await(() -> "取消支付".equals(order.noSuccessMsg));
        assertTrue(calls.toString(), calls.size() == 1);
        StubPlatformSdk.payResult = PlatfromStatusCode.PAY_SUCCESS;
        js(page, "platformSdkPay", order.orderNum, order.money);
        assertEquals("pay 223 " + order.orderNum, awaitCall("pay"));
        awaitClosed(page);
    }

    /** Any other payMode: the server's order goes to the channel SDK, which answers unpaid. */
    @Test
    public void channelPayCancelled() throws Exception {
        // 0.1f is sent to the server as "0.1", and the order records the channel's pay way code.
        assertEquals("pay 221 支付已取消", channelPay(PlatfromStatusCode.PAY_CANCEL, 0.1f));
        StubServer.Order order = server.orders.values().iterator().next();
        assertEquals("0.1", order.money);
        assertEquals("stub_pay", order.payWayCode);
        assertEquals("钻石", order.product);
        assertEquals(order.orderNum, StubPlatformSdk.lastPayData.getBellalioOrderNum());
        await(() -> "取消支付".equals(order.noSuccessMsg));
    }

    private String channelPay(int payResult, float money) throws Exception {
        // payMode and the channel result are set before loggedIn and the pay call run.
        server.payMode = 2;
        StubPlatformSdk.payResult = payResult;
        loggedIn();
        pay(money);
        return awaitCall("pay");
    }

    @Test
    public void channelPaySuccess() throws Exception {
        String call = channelPay(PlatfromStatusCode.PAY_SUCCESS, 648f);
        StubServer.Order order = server.orders.values().iterator().next();
        assertEquals("pay 223 " + order.orderNum, call);
        // 648f reaches the channel's pay data unchanged.
        assertEquals(648f, StubPlatformSdk.lastPayData.getMoney(), 0);
        // A successful channel pay sends no failure message to the server.
        assertNull(order.noSuccessMsg);
    }

    @Test
    public void channelPayFailed() throws Exception {
        assertEquals("pay 222 支付失败", channelPay(PlatfromStatusCode.PAY_FAIL, 6f));
        StubServer.Order order = server.orders.values().iterator().next();
        await(() -> "支付失败".equals(order.noSuccessMsg));
    }

    @Test
    public void channelPaySubmitted() throws Exception {
        // A submitted order counts as 223 for the game.
        assertEquals("pay 223 支付完成，等待结果", channelPay(PlatfromStatusCode.PAY_SUBMIT_ORDER, 6f));
        StubServer.Order order = server.orders.values().iterator().next();
        // The server's message starts with the same text and adds a detail after it.
        await(() -> null != order.noSuccessMsg && order.noSuccessMsg.startsWith("支付完成，等待结果（"));
    }

    @Test
    public void orderRefused() throws Exception {
        // The server refuses an amount of 0 before placing any order, and its error text reaches
        // the game after "err_info = ".
        assertEquals("pay 222 err_info = 金额错误", channelPay(PlatfromStatusCode.PAY_SUCCESS, 0f));
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void payModeAnswerMalformed() throws Exception {
        loggedIn();
        // PAY_URL is static. Pointing it at an HTML page makes the mode answer fail to parse, and
        // the message carries the raw reply.
        SdkUrl.PAY_URL = server.baseUrl + "/page"; // a page, not JSON
        pay(6f);
        assertTrue(calls.toString(), awaitCall("pay").startsWith("pay 222 支付失败 pay mode 2（retJson=<html>"));
    }

    @Test
    public void payModeRequestFails() throws Exception {
        loggedIn();
        // An unknown path answers 404, and the message carries the status code.
        SdkUrl.PAY_URL = server.baseUrl + "/none";
        pay(6f);
        assertTrue(calls.toString(), awaitCall("pay").startsWith("pay 222 支付失败 pay mode 1（statusCode=404_error="));
    }

    @Test
    public void payNeedsLogin() throws Exception {
        // The SDK is initialised but no player is stored.
        initSdk();
        pay(6f);
        assertEquals("pay 222 玩家未登录", awaitCall("pay"));
    }

    @Test
    public void payNeedsNetwork() throws Exception {
        loggedIn();
        // With no active network the pay is refused before any request.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pay(6f);
        assertEquals("pay 222 网络不可用", awaitCall("pay"));
    }

    /** No context: 222; a second call within 3 s is dropped (its listener is never taken). */
    @Test
    public void payNeedsContextAndDebounces() throws Exception {
        loggedIn();
        // A null context is refused with 222.
        SdkManager.defaultSDK().pay(null, 6f, "钻石", "s1", "r1", "角色一", "ext-1", listener("pay"));
        assertEquals("pay 222 Context 上下文不存在", awaitCall("pay"));
        pay(6f);
        // The listener reads null afterwards, so the second pay call, made within the debounce
        // window, never took its listener.
        assertNull(SdkManager.defaultSDK().getOnPayListener());
    }

    @Test(expected = SDKCallbackListenerNullException.class)
    public void payNeedsListener() throws Exception {
        loggedIn();
        // A null listener throws at once instead of being reported.
        SdkManager.defaultSDK().pay(activity, 6f, "钻石", "s1", "r1", "角色一", "ext-1", null);
    }

    /** A web page's Alipay: a wrong sign runs nothing; a signed order is paid unpaid and the page told payFail. */
    @Test
    public void webPageAlipay() throws Exception {
        initSdk();
        // A plain web page served by StubServer opens at the common web view position rather than
        // through pay.
        Intent intent = new Intent(activity, SDKActivity.class).putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW)
                .putExtra(SDKActivity.KEY_WEB_VIEW_URL, server.baseUrl + "/page/gift");
        WebView page = webView(intent);
        Map<String, String> signed = new HashMap<String, String>();
        signed.put("money", "6.0");
        signed.put("orderNum", "A3");
        signed.put("product", "钻石");
        // The sign is computed with SdkUrl.getSign over money, orderNum and product, the fields
        // the bridge checks against it.
        js(page, "androidAliPay", "钻石", "6.0", "A3", SdkUrl.getSign(signed));
        // The signed order goes to Alipay, which answers unpaid here, so the page is told payFail
        // for A3.
        await(() -> "javascript: payFail(\"A3\")".equals(shadowOf(page).getLastLoadedUrl()));
        js(page, "androidAliPay", "钻石", "6.0", "B1", "wrong");
        letAlipayAnswer();
        // A wrong sign runs nothing: after Alipay's time to answer, the last URL is still the A3
        // one.
        assertEquals("javascript: payFail(\"A3\")", shadowOf(page).getLastLoadedUrl());
    }
}
