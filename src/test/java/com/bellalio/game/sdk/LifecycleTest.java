/*
 * Checks that SdkManager hands the game's Application and Activity lifecycle, logout and exit on
 * to the channel SDK, and how the channel name is chosen. StubPlatformApplication, StubPlatformSdk
 * and StubPlatformSdkLifecycle record the names of the calls they receive in static lists, which
 * the assertions compare in order. Because those lists and the process-wide uncaught-exception
 * handler outlive a test, each test starts with the lists cleared and ends with the earlier
 * handler put back. The channel SDK is only loaded when startApplication runs; tests that skip it
 * see the SDK's defaults.
 */
package com.bellalio.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.crash.CrashHandler;
import com.bellalio.game.sdk.stub.StubPlatformApplication;
import com.bellalio.game.sdk.stub.StubPlatformSdk;
import com.bellalio.game.sdk.stub.StubPlatformSdkLifecycle;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.view.CommonWebView;
import com.cd.ll.game.common.VolleySingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Application start, activity lifecycle, logout and exit, as a game hands them to SdkManager.
 */
public class LifecycleTest extends SdkTestCase {

    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void clearStubs() {
        // Saved first because application start installs CrashHandler as the process-wide handler,
        // which would otherwise leak into later tests.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The static call lists would otherwise still hold calls from an earlier test.
        StubPlatformApplication.calls.clear();
        StubPlatformSdk.calls.clear();
        StubPlatformSdkLifecycle.calls.clear();
    }

    @After
    public void restoreCrashHandler() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /** The game's Application: attachBaseContext and onCreate, which load the channel SDK. */
    private void startApplication() {
        // Runs in the order Android calls an Application, attachBaseContext then onCreate, which
        // the recorded call list checks.
        SdkManager.defaultSDK().applicationAttachBaseContext(activity.getApplication(), activity.getBaseContext());
        SdkManager.defaultSDK().applicationOnCreate(activity.getApplication());
    }

    @Test
    public void applicationStartLoadsChannelSdkVolleyAndCrashHandler() throws Exception {
        // Clearing VolleySingleton's static queue by reflection makes the later non-null check
        // prove that application start created it, not an earlier test.
        Field queue = VolleySingleton.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        queue.set(null, null);
        final List<Throwable> handedOn = new ArrayList<Throwable>();
        // Installed before start so CrashHandler finds it as the existing handler; the crash below
        // must then be handed on to it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn.add(e);
            }
        });

        startApplication();
        SdkManager.defaultSDK().applicationOnConfigurationChanged(new Configuration());
        SdkManager.defaultSDK().applicationOnTerminate();
        assertEquals(Arrays.asList("attachBaseContext", "onCreate", "onConfigurationChanged", "onTerminate"),
                StubPlatformApplication.calls);
        assertNotNull(VolleySingleton.getRequestQueue());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        RuntimeException crash = new RuntimeException("crash");
        // Calling the handler directly exercises it without throwing on the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(Arrays.<Throwable>asList(crash), handedOn);
        // CrashHandler logs under the SDK tag; its latest log entry must carry the same throwable.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(SdkManager.BellaLioTag);
        assertSame(crash, logs.get(logs.size() - 1).throwable);

        initSdk();
        assertTrue(StubPlatformSdk.calls.contains("initPlatformSdk"));
        // The platform name comes from the channel SDK loaded at application start.
        assertEquals("stub", SdkManager.defaultSDK().getPlatformName());
        // no channel in the APK comment: the platform name is the channel
        assertEquals("stub", SdkManager.getChannel());
    }

    /** A game whose APK carries its channel in the zip comment. */
    public static class CommentedApkActivity extends Activity {
        /**
         * Static because Robolectric builds the activity itself and no value can be passed to it.
         */
        static File apk;

        @Override
        public String getPackageCodePath() {
            return apk.getPath();
        }
    }

    @Test
    public void channelComesFromApkComment() throws Exception {
        CommentedApkActivity.apk = File.createTempFile("game", ".apk");
        CommentedApkActivity.apk.deleteOnExit();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(CommentedApkActivity.apk));
        // One empty entry is enough for a readable zip; the comment goes into the
        // end-of-central-directory record written on close.
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.closeEntry();
        // The trailing newline is dropped by the trim in ApkCommentChannelHelper, which is why the
        // channel reads channel_7.
        zip.setComment("channel_7\n");
        zip.close();
        // Replaces the inherited activity before initSdk, so the SDK reads the commented zip.
        activity = Robolectric.buildActivity(CommentedApkActivity.class).setup().get();

        initSdk();
        assertEquals("channel_7", SdkManager.getChannel());
        // No application start here, so no channel SDK is loaded and the platform name stays the
        // default even though the channel came from the comment.
        assertEquals("bellalio", SdkManager.defaultSDK().getPlatformName());
    }

    @Test
    public void lifecycleLogoutAndExitReachChannelSdk() throws Exception {
        startApplication();
        initSdk();
        SdkManager sdk = SdkManager.defaultSDK();
        // Each activity callback is forwarded; onActivityResult takes no activity, only the
        // request code, result code and data.
        sdk.onStart(activity);
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.onRestart(activity);
        sdk.onNewIntent(activity, new Intent());
        sdk.onActivityResult(1, Activity.RESULT_OK, null);

        sdk.setOnLogoutListener(listener("logout"));
        // Setting the logout listener is passed on to the channel SDK as well.
        assertTrue(StubPlatformSdk.calls.contains("setOnLogoutListener"));
        sdk.exitGame(activity, listener("exit"));
        // exitGame reports 243 with the channel's message and also reaches the channel SDK.
        assertEquals("exit 243 退出游戏", calls.get(calls.size() - 1));
        assertTrue(StubPlatformSdk.calls.contains("exitGame"));

        sdk.onDestroy(activity);
        // Compared as one list, so every callback must arrive exactly once and in this order.
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
                "onActivityResult", "onDestroy"), StubPlatformSdkLifecycle.calls);
    }

    @Test
    public void withoutChannelSdkExitReports243() throws Exception {
        // Without startApplication there is no channel SDK: exit still reports 243 but with a null
        // message, the channel falls back to the default platform name, and nothing reaches the
        // lifecycle stub.
        initSdk();
        SdkManager sdk = SdkManager.defaultSDK();
        sdk.onStart(activity);
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.setOnLogoutListener(listener("logout"));
        sdk.exitGame(activity, listener("exit"));
        assertEquals("exit 243 null", calls.get(calls.size() - 1));
        assertEquals("bellalio", SdkManager.getChannel());
        assertTrue(StubPlatformSdkLifecycle.calls.isEmpty());
    }

    @Test
    public void userExitInPageLogsOut() throws Exception {
        // loginMode 2 with the channel SDK loaded lets login finish without the SDK's own screens,
        // and bindPhoneTips false keeps the bind-phone dialog from holding back 210.
        server.loginMode = 2;
        server.bindPhoneTips = false;
        startApplication();
        initSdk();
        SdkManager.defaultSDK().login(activity, listener("login"));
        awaitCall("login 210");
        SdkManager.defaultSDK().setOnLogoutListener(listener("logout"));
        assertTrue(UserCookies.getInstance(activity).isLogin());

        // Opens the user-centre page in SDKActivity at the common web view position, with its URL
        // as an extra.
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
        intent.putExtra(SDKActivity.KEY_WEB_VIEW_URL, server.baseUrl + "/page/user_center");
        SDKActivity page = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        CommonWebView webView = (CommonWebView) shadowOf(page).getContentView();
        // The page's JavaScript bridge is registered under appAndroidJS; getDeclaredMethod with
        // setAccessible calls userExit as a page script would, whatever its access.
        Object js = shadowOf(webView).getJavascriptInterface("appAndroidJS");
        Method userExit = js.getClass().getDeclaredMethod("userExit");
        userExit.setAccessible(true);
        userExit.invoke(js);
        // Runs what userExit posted to the main looper before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // User exit reports 215 to the logout listener, clears the saved login and finishes the
        // page.
        assertEquals("logout 215 用户退出", calls.get(calls.size() - 1));
        assertFalse(UserCookies.getInstance(activity).isLogin());
        assertTrue(page.isFinishing());
    }
}
