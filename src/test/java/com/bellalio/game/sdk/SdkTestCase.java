package com.bellalio.game.sdk;

import android.app.Activity;
import android.os.Looper;

import com.bellalio.game.sdk.stub.StubServer;
import com.cd.ll.game.sdk.SDKCallBackListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the SDK tests: a fresh stand-in server and game activity per test, the SDK's singletons
 * cleared between tests, and a listener that records every callback as "tag code msg".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected StubServer server;
    protected Activity activity;
    /**
     * Copy-on-write, so callbacks added on other threads do not break the iteration in awaitCall.
     */
    protected final List<String> calls = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        // Cleared before as well as after each test, so a test starts clean even if an earlier
        // test class left them set.
        resetSingletons();
        server = StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        resetSingletons();
    }

    /** The SDK's singletons outlive a test inside Robolectric's sandbox: start each test without them. */
    public static void resetSingletons() throws Exception {
        // Each pair is a class and one of its static fields, set back to null. A renamed field
        // makes getDeclaredField throw, which fails every test.
        String[][] singletons = {
                {"com.bellalio.game.sdk.SdkManager", "sdkManager"},
                {"com.bellalio.game.sdk.autosdf.AutoSdkPlugin", "mInstance"},
                {"com.bellalio.game.sdk.platform.PlatformPay", "mInstance"},
                {"com.bellalio.game.sdk.data.InitDataContainer", "mInstance"},
                {"com.bellalio.game.sdk.data.LoginDataContainer", "mInstance"},
                {"com.bellalio.game.sdk.util.BellaLioProgress", "bellaLioProgress"},
                {"com.bellalio.game.sdk.util.BellaLioProgress", "waitingDialog"},
        };
        for (String[] s : singletons) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            // Needed because the fields are looked up with getDeclaredField and may be private.
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    protected SDKCallBackListener listener(final String tag) {
        return new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                // Recorded as "tag code msg", for example "init 101 …"; the awaitCall prefixes
                // depend on this format.
                calls.add(tag + " " + code + " " + msg);
            }
        };
    }

    /** The settings a game passes to initSDK, matching the stand-in server's app. */
    protected BellalioSdkSetting setting() {
        BellalioSdkSetting setting = new BellalioSdkSetting();
        setting.setAppid(server.appId);
        setting.setAppkey("appkey");
        setting.setPrivateKey(server.privateKey);
        setting.setOrientation(BellaLioOrientation.LANDSCAPE);
        return setting;
    }

    /**
     * Runs the main looper, its clock going 100 ms a step (delayed posts and countdowns run), until
     * the condition holds, for at most ten seconds of real time.
     */
    protected void await(Callable<Boolean> condition) throws Exception {
        // The ten-second limit is wall-clock time, separate from the looper clock advanced below.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out; callbacks: " + calls, System.currentTimeMillis() < end);
            // Each turn moves the looper clock 100 ms; the 10 ms sleep gives other threads real
            // time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Waits for a recorded callback starting with the prefix (e.g. "init 101") and returns it. */
    protected String awaitCall(final String prefix) throws Exception {
        // A one-element array, so the anonymous Callable can hand back the match.
        final String[] found = new String[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns the first match in recording order, so an older callback with the same
                // prefix wins; tests clear calls before reusing a prefix.
                for (String c : calls) {
                    if (c.startsWith(prefix)) {
                        found[0] = c;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** initSDK as a game calls it, waiting for 101. */
    protected void initSdk() throws Exception {
        SdkManager.defaultSDK().initSDK(activity, setting(), listener("init"));
        awaitCall("init 101");
    }
}
