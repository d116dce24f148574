package com.bellalio.game.example;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.stub.StubServer;
import com.cd.ll.game.common.util.UtilResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric (the host) against the stand-in server and channel SDK in
 * stubs/, playing the player's part: register as a visitor in the login dialog, join the game and close
 * the bind-phone tip. The game prints every callback it receives. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class ExampleGameRun {

    @Test
    public void play() throws Exception {
        StubServer server = StubServer.start();
        server.appId = ExampleGameActivity.APP_ID;
        server.privateKey = ExampleGameActivity.PRIVATE_KEY;
        server.payMode = 2; // the order goes to the channel SDK, which answers unpaid
        // setup() takes the activity through create, start and resume, so initSDK and the
        // lifecycle forwards have already run here.
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();

        Intent login = null;
        // The SDK opens SDKActivity from the game. Robolectric only records that intent, so the
        // loop steps until it shows up or the minute runs out.
        while (null == login && step()) {
            login = shadowOf(game.get()).getNextStartedActivity();
        }
        // Robolectric does not start a recorded activity by itself, so it is built here from that
        // intent.
        Robolectric.buildActivity(SDKActivity.class, login).setup();
        click("tv_loginRegister");
        click("btn_loginVisitorGameSuccessSubmit");
        click("iv_close");
        // The body is empty because step() does the work. The loop ends once the game has exited
        // or at the deadline.
        while (!game.get().exited && step()) {
        }
        assertTrue("the game did not get to exit", game.get().exited);
        // The game is destroyed before the server stops, so its onDestroy still reaches the SDK
        // while the server is up.
        game.pause().stop().destroy();
        server.stop();
    }

    /** Clicks the view with that id in a dialog that shows, once it is there. */
    private static void click(String id) throws InterruptedException {
        View view = null;
        while (null == view && step()) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // The loop keeps the last match, so if two shown dialogs hold the same id, the
                // later one in the list wins.
                if (dialog.isShowing() && null != dialog.findViewById(UtilResources.getId(id))) {
                    view = dialog.findViewById(UtilResources.getId(id));
                }
            }
        }
        assertNotNull("no " + id + " came up", view);
        view.performClick();
    }

    /**
     * This is fixed when the class loads, so every step() in the run, clicks included, shares one
     * minute of real time.
     */
    private static final long DEADLINE = System.currentTimeMillis() + 60000;

    /** Lets the SDK's main-thread work and delayed posts run; false once a minute of real time is spent. */
    private static boolean step() throws InterruptedException {
        // idleFor moves Robolectric's clock 100 ms per step, so posts delayed by up to that much
        // run. The sleep gives work on other threads real time to move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
        return System.currentTimeMillis() < DEADLINE;
    }
}
