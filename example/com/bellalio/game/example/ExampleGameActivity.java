/*
 * Runs the SDK through one chained flow. onCreate builds the setting and calls initSDK. Each
 * listener made by printing starts the next step, so login follows init; the role report, floating
 * button and pay follow login; and exitGame follows pay. Every lifecycle event of the activity is
 * passed to the SDK after the super call. The only shared state is the exited flag, set when the
 * exit callback arrives, which other code can poll.
 */
package com.bellalio.game.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bellalio.game.sdk.BellaLioOrientation;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.data.bean.GameRoleInfo;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.cd.ll.game.sdk.SDKCallbackListenerNullException;

/**
 * A short example game: it calls SdkManager the way a game does (init, login, role report, floating
 * button, pay, exit), forwards its lifecycle, and prints every callback code and message it receives.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Public so other classes, such as a test, can read the same app id and key the game was set
     * up with.
     */
    public static final String APP_ID = "100001";
    public static final String PRIVATE_KEY = "example-private-key";

    /** Set by the exit callback: the game may close. */
    public boolean exited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setting must be filled in before initSDK. SDKActivity reads this orientation back,
        // and any value other than PORTRAIT makes it landscape.
        BellalioSdkSetting setting = new BellalioSdkSetting();
        setting.setAppid(APP_ID);
        setting.setAppkey("example-app-key");
        setting.setPrivateKey(PRIVATE_KEY);
        setting.setOrientation(BellaLioOrientation.LANDSCAPE);
        try {
            // initSDK declares SDKCallbackListenerNullException. printing always returns a
            // listener, so the exception is rethrown unchecked rather than handled.
            SdkManager.defaultSDK().initSDK(this, setting, printing("init", new Runnable() {
                @Override
                public void run() {
                    login();
                }
            }));
        } catch (SDKCallbackListenerNullException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Called only from the init listener, so login starts after init answers with a code other
     * than 103, 211 or 212.
     */
    private void login() {
        try {
            SdkManager.defaultSDK().login(this, printing("login", new Runnable() {
                @Override
                public void run() {
                    play();
                }
            }));
        } catch (SDKCallbackListenerNullException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logged in: report the role, show the floating button and buy something; exit once paid or not. */
    private void play() {
        // Every role field is a string, the level included. The same server id and role id are
        // passed again to pay below.
        GameRoleInfo role = new GameRoleInfo();
        role.setServerId("1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("10");
        try {
            // The role listener has no next step, so its answer is only printed. The floating
            // button and pay run right after, without waiting for that answer.
            SdkManager.defaultSDK().reportGameRole(this, role, printing("role", null));
            SdkManager.defaultSDK().showFloatingButton(this);
            // exitGame is requested inside the pay listener, so exit is only asked for after pay
            // has answered.
            SdkManager.defaultSDK().pay(this, 6f, "60 金币", "1", "r1", "勇者", "example", printing("pay", new Runnable() {
                @Override
                public void run() {
                    // The activity must be named as ExampleGameActivity.this, because a bare this
                    // here would be the Runnable.
                    SdkManager.defaultSDK().exitGame(ExampleGameActivity.this, printing("exit", null));
                }
            }));
        } catch (SDKCallbackListenerNullException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints each callback; the next step follows unless the call failed (103, 211, 212). */
    private SDKCallBackListener printing(final String call, final Runnable next) {
        return new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                System.out.println("[example] " + call + " -> " + code + " " + msg);
                // Checked before the code test, so exited becomes true for any exit code, failures
                // included.
                if ("exit".equals(call)) {
                    exited = true;
                }
                // Example: code 211 is printed and the chain stops there; code 1 or any other code
                // outside the three runs next.
                if (null != next && code != 103 && code != 211 && code != 212) {
                    next.run();
                }
            }
        };
    }

    /**
     * Each lifecycle override calls super first and then hands the same event to the SDK. Dropping
     * one leaves the SDK without that step.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SdkManager.defaultSDK().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkManager.defaultSDK().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.defaultSDK().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.defaultSDK().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.defaultSDK().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.defaultSDK().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkManager.defaultSDK().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike the other forwarded calls, this one takes no activity argument.
        SdkManager.defaultSDK().onActivityResult(requestCode, resultCode, data);
    }
}
