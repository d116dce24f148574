/*
 * Drives SdkManager.initSDK under Robolectric and checks what a game would see: the init dialog,
 * the values the server's reply leaves in the setting, the shared preferences and
 * InitDataContainer, and the listener results. The server and calls fields and the helpers
 * setting, initSdk, listener, await and awaitCall are inherited from SdkTestCase; each listener
 * call is recorded in calls as its tag, code and message. Tests set server fields before
 * initDialog so the reply carries them, then wait, since the reply arrives asynchronously.
 */
package com.bellalio.game.sdk;

import android.app.Dialog;
import android.os.Parcel;

import com.bellalio.game.sdk.data.InitDataContainer;
import com.bellalio.game.sdk.util.UtilSharedPreferences;
import com.cd.ll.game.common.util.UtilResources;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * initSDK as a game calls it: the init dialog, /init on the stand-in server, and 101 or 103.
 */
public class InitTest extends SdkTestCase {

    /** The dialog initSDK shows at once: InitView's full-screen page. */
    private Dialog initDialog(BellalioSdkSetting setting) throws Exception {
        // The dialog must already be showing when initSDK returns, since it is taken as the latest
        // dialog straight after the call.
        SdkManager.defaultSDK().initSDK(activity, setting, listener("init"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The ll_init_bg view marks the init page; the one-argument id lookup relies on a context
        // already kept by UtilResources.
        assertNotNull(dialog.findViewById(UtilResources.getId("ll_init_bg")));
        return dialog;
    }

    @Test
    public void initAppliesTheServersSettingsAndReports101() throws Exception {
        // the splash pictures' host: records what is fetched
        final List<String> fetched = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system choose a free port, which is read back below to build the picture
        // URLs.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                fetched.add(exchange.getRequestURI().getPath());
                // Answers 404 with no body (length -1): only the requested paths matter here, not
                // whether the pictures decode.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        pictures.start();
        String base = "http://127.0.0.1:" + pictures.getAddress().getPort();
        // These fields shape the init reply, so they must be set before initDialog.
        server.loginMode = 2;
        server.floatingMode = 2;
        server.splashP = base + "/p.png";
        server.splashH = base + "/h.png";
        server.bulletinUrl = server.baseUrl + "/page/bulletin";
        server.loginFbTips = "客服QQ 10000";

        Dialog dialog = initDialog(setting());
        awaitCall("init 101");
        // The init dialog is closed by the time 101 is reported.
        assertFalse(dialog.isShowing());
        BellalioSdkSetting setting = SdkManager.defaultSDK().getBellalioSdkSetting();
        assertEquals(2, setting.getLockLoginCannelStatus());
        assertEquals(2, setting.getLockFloatingCannelStatus());
        assertEquals(server.splashP, UtilSharedPreferences.getInstance(activity).getSplashPicUrl(true));
        assertEquals(server.splashH, UtilSharedPreferences.getInstance(activity).getSplashPicUrl(false));
        InitDataContainer data = InitDataContainer.getInstance();
        assertEquals(server.bulletinUrl, data.getBulletinUrl());
        assertEquals(server.forgotPwdUrl, data.getForgotPwdUrl());
        assertEquals("客服QQ 10000", data.getLoginFbTips());
        // The handler runs on the HTTP server's own thread, independently of the listener, hence
        // the polling here and the copy-on-write list it appends to.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return fetched.containsAll(Arrays.asList("/p.png", "/h.png"));
            }
        });
        pictures.stop(0);
        // Exactly one listener call: applying the settings and fetching the pictures report
        // nothing further.
        assertEquals(1, calls.size());
    }

    @Test
    public void xiaomiNoticeIsShownOnce() throws Exception {
        // With this manufacturer set, the SDK shows an extra notice dialog before reporting the
        // init result.
        ShadowBuild.setManufacturer("Xiaomi");
        initDialog(setting());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return null != ShadowDialog.getLatestDialog().findViewById(UtilResources.getId("ll_notify_close"));
            }
        });
        Dialog notice = ShadowDialog.getLatestDialog();
        // 101 is held back until the notice is closed.
        assertTrue(calls.isEmpty());
        notice.findViewById(UtilResources.getId("ll_notify_close")).performClick();
        assertFalse(notice.isShowing());
        awaitCall("init 101");

        // The second init with the same manufacturer shows no notice: 101 arrives without any
        // click, and the init dialog is gone by then.
        Dialog again = initDialog(setting());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return calls.size() == 2;
            }
        });
        assertEquals("init 101 榴莲SDK初始化成功", calls.get(1));
        assertFalse(again.isShowing());
    }

    @Test
    public void missingSettingsAndTheServersRefusalAre103() throws Exception {
        BellalioSdkSetting setting = setting();
        // An empty appid, an empty appkey and a null private key each yield their own 103, in this
        // order, and the dialog still closes.
        setting.setAppid("");
        setting.setAppkey("");
        setting.setPrivateKey(null);
        Dialog dialog = initDialog(setting);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        // nothing is asked of the server without them
        assertEquals(Arrays.asList("init 103 APPID未设置！", "init 103 APPKEY未设置！", "init 103 PRIVATEKEY未设置！"), calls);

        setting = setting();
        // With server.appId changed, the server refuses the setting and its message is passed on
        // as the 103 text.
        server.appId = "100002";
        Dialog refused = initDialog(setting);
        awaitCall("init 103 appId错误");
        await(() -> !refused.isShowing());
    }

    @Test
    public void networkFailureIs103() throws Exception {
        // With the server stopped the request fails, and the generic failure message is reported
        // as 103.
        server.stop();
        Dialog dialog = initDialog(setting());
        // awaitCall returns the recorded call, so the whole string can be compared.
        assertEquals("init 103 榴莲SDK初始化失败", awaitCall("init"));
        await(() -> !dialog.isShowing());
    }

    @Test
    public void aSettingPassedThroughAParcelKeepsItsOrientationAndLocks() throws Exception {
        // the game hands its set-up setting to another component through a Parcel
        initSdk();
        BellalioSdkSetting setting = SdkManager.defaultSDK().getBellalioSdkSetting();
        setting.setOrientation(BellaLioOrientation.PORTRAIT);
        Parcel parcel = Parcel.obtain();
        // setDataPosition(0) rewinds the parcel after writing; without it createFromParcel would
        // start reading at the end.
        setting.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BellalioSdkSetting copy = BellalioSdkSetting.CREATOR.createFromParcel(parcel);
        assertEquals(BellaLioOrientation.PORTRAIT, copy.getOrientation());
        // The lock value initSdk left in the setting survives the round trip along with the
        // orientation set here.
        assertEquals(1, copy.getLockFloatingCannelStatus());
    }
}
