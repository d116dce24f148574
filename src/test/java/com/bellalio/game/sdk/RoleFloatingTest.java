/*
 * Drives the SDK as a game would after its player logs in: initSDK, a login through either the
 * SDK's own login dialog or the channel SDK, then showFloatingButton, hideFloatingButton and
 * reportGameRole. Results are checked in four places: the views Robolectric's window manager
 * holds, the activities started from the game activity, what the test server recorded, and the
 * calls StubPlatformSdk logs. Asynchronous results are awaited with awaitCall, which runs the main
 * looper until the listener's callback arrives. The floating-button tests find the button and its
 * menu by scanning the window views. They tap it with a synthetic touch down and up.
 */
package com.bellalio.game.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.data.bean.GameRoleInfo;
import com.bellalio.game.sdk.stub.StubPlatformSdk;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.widget.floating.FloatingView;
import com.cd.ll.game.common.util.Md5;
import com.cd.ll.game.common.util.UtilResources;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * reportGameRole and the floating button, as a game calls them after its player logged in.
 */
public class RoleFloatingTest extends SdkTestCase {

    /** Logs in through the SDK's login screen with an account that has a phone (no bind tips). */
    private void loginAccount() throws Exception {
        // The account has to exist on the server before the form is submitted, and its password
        // must match the one typed below.
        server.addAccount("player01", "secret12", "13800000001");
        SdkManager.defaultSDK().login(activity, listener("login"));
        // login only starts SDKActivity from the game activity, and Robolectric records that
        // intent without launching it. So the intent is taken from the shadow and the activity is
        // built by hand, which shows the dialog fetched next.
        Robolectric.buildActivity(SDKActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The click on tv_loginUser comes before the fields are filled, the order a player takes
        // through the dialog.
        dialog.findViewById(UtilResources.getId("tv_loginUser")).performClick();
        ((EditText) dialog.findViewById(UtilResources.getId("edt_loginUserUsername"))).setText("player01");
        ((EditText) dialog.findViewById(UtilResources.getId("edt_loginUserPassword"))).setText("secret12");
        dialog.findViewById(UtilResources.getId("btn_loginUserSubmit")).performClick();
        // Blocks while running the main looper until the login listener reports code 210, and
        // fails after ten seconds of real time.
        awaitCall("login 210");
    }

    /** The channel SDK stand-in loaded and initSDK done, its login chosen (loginMode 2). */
    private void initWithChannelSdk() throws Exception {
        // The call log is reached through the class rather than an instance, so it is emptied
        // here; later contains checks then see only this test's calls.
        StubPlatformSdk.calls.clear();
        server.loginMode = 2;
        server.bindPhoneTips = false;
        // Runs before initSdk, as a game's Application would, so the channel SDK is attached
        // before init reads the server's loginMode.
        SdkManager.defaultSDK().applicationAttachBaseContext(activity.getApplication(), activity.getBaseContext());
        initSdk();
    }

    /** Logs in through the channel SDK stand-in. */
    private void platformLogin() throws Exception {
        SdkManager.defaultSDK().login(activity, listener("login"));
        awaitCall("login 210");
    }

    /**
     * Lists every view added through the activity's WindowManager, as the shadow records them; the
     * floating button and its menu are looked up here, not in the activity's layout.
     */
    private List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /**
     * Returns the first attached FloatingView, or null; the tests read null as "the button is not
     * showing".
     */
    private FloatingView floatingView() {
        for (View view : windowViews()) {
            if (view instanceof FloatingView) return (FloatingView) view;
        }
        return null;
    }

    /**
     * Returns the first window whose view tree holds a view with this tag (menu items are tagged
     * with their text), or null when no window has it.
     */
    private View menuWith(String tag) {
        for (View view : windowViews()) {
            if (null != view.findViewWithTag(tag)) return view;
        }
        return null;
    }

    /**
     * Sends a down and then an up at (10, 10), 50 ms apart, so the view's touch handling sees a
     * short press with no movement.
     */
    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void floatingButtonShowsMenuAndOpensItemPage() throws Exception {
        // Only the second floating item is flagged with new messages, so its tips view should show
        // while the user-center item's stays gone.
        server.floatingItems.get(1).put("newMsg", true);
        initSdk();
        loginAccount();
        SdkManager.defaultSDK().showFloatingButton(activity);
        FloatingView floatingView = floatingView();
        assertNotNull(floatingView);

        tap(floatingView);
        // The menu appears through posted work, so the main looper is idled before it is searched
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        View menu = menuWith("礼包");
        assertNotNull("menu shown", menu);
        View gift = menu.findViewWithTag("礼包");
        assertEquals(View.VISIBLE, gift.findViewById(UtilResources.getId("ll_viewNewMsgTips")).getVisibility());
        assertEquals(View.GONE, menu.findViewWithTag("用户中心").findViewById(UtilResources.getId("ll_viewNewMsgTips")).getVisibility());
        assertNotNull(((ImageView) gift.findViewById(UtilResources.getId("ll_ivIcon"))).getDrawable());

        // Clicking the gift item's container hides its new-message tips and starts SDKActivity at
        // the common web view position.
        gift.findViewById(UtilResources.getId("ll_itemContainer")).performClick();
        assertEquals(View.GONE, gift.findViewById(UtilResources.getId("ll_viewNewMsgTips")).getVisibility());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SdkPosition.POSITION_COMMON_WEBVIEW, intent.getIntExtra(SdkPosition.KEY_POSITION, 0));
        // The URL carries account, time and sign. The sign is recomputed as MD5 of
        // "account=player01&time=T&key=K", where T is read back from the URL and K is the server's
        // private key.
        Uri url = Uri.parse(intent.getStringExtra(SDKActivity.KEY_WEB_VIEW_URL));
        assertEquals("/page/gift", url.getPath());
        assertEquals("player01", url.getQueryParameter("account"));
        assertEquals(Md5.MD5("account=player01&time=" + url.getQueryParameter("time") + "&key=" + server.privateKey),
                url.getQueryParameter("sign"));

        // onPause removes the button and onResume adds it back, but only while the game has not
        // called hideFloatingButton; after hiding, onResume leaves it off.
        SdkManager.defaultSDK().onPause(activity);
        assertNull(floatingView());
        SdkManager.defaultSDK().onResume(activity);
        assertNotNull("onResume shows it again", floatingView());
        SdkManager.defaultSDK().hideFloatingButton();
        assertNull(floatingView());
        SdkManager.defaultSDK().onResume(activity);
        assertNull("the game hid it", floatingView());
    }

    @Test
    public void floatingButtonAskedBeforeLoginOpensItsMenuOnceOnResumeShowsIt() throws Exception {
        initSdk();
        // Asking before login shows nothing, yet the request is kept: after login, the next
        // onResume shows the button with a working menu.
        SdkManager.defaultSDK().showFloatingButton(activity);
        assertNull("not logged in", floatingView());
        loginAccount();
        SdkManager.defaultSDK().onResume(activity);

        tap(floatingView());
        shadowOf(Looper.getMainLooper()).idle();
        View menu = menuWith("礼包");
        assertNotNull("menu shown", menu);
        assertNotNull(menu.findViewWithTag("用户中心"));
    }

    @Test
    public void floatingButtonNeedsLoginAndItems() throws Exception {
        // With an empty item list from the server, the button stays off even after login, and the
        // channel SDK's float view is not asked for either.
        server.floatingItems.clear();
        initWithChannelSdk();
        SdkManager.defaultSDK().showFloatingButton(activity);
        assertNull("not logged in", floatingView());

        platformLogin();
        SdkManager.defaultSDK().showFloatingButton(activity);
        assertNull("no items", floatingView());
        assertFalse(StubPlatformSdk.calls.contains("showFloatView"));
    }

    @Test
    public void floatingModeTwoShowsChannelFloatView() throws Exception {
        // floatingMode 2 hands the button to the channel SDK. Show and hide become showFloatView
        // and closeFloatView calls, and no FloatingView is added.
        server.floatingMode = 2;
        initWithChannelSdk();
        platformLogin();
        SdkManager.defaultSDK().showFloatingButton(activity);
        assertTrue(StubPlatformSdk.calls.contains("showFloatView"));
        assertNull(floatingView());
        SdkManager.defaultSDK().hideFloatingButton();
        assertTrue(StubPlatformSdk.calls.contains("closeFloatView"));
    }

    @Test
    public void roleReportReachesServerAndChannelSdk() throws Exception {
        initWithChannelSdk();
        platformLogin();
        GameRoleInfo role = new GameRoleInfo();
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r9");
        role.setRoleName("勇者");
        role.setRoleLevel("12");
        SdkManager.defaultSDK().reportGameRole(activity, role, listener("role"));
        // The prefix "role " matches any code, so comparing the whole string checks both the code
        // 230 and the message.
        assertEquals("role 230 成功", awaitCall("role "));
        // The server keeps each posted role as a map of form fields. The first map must hold the
        // user id from UserCookies and the role fields exactly as set.
        Map<String, String> posted = server.roles.get(0);
        assertEquals(UserCookies.getInstance(activity).getUserID(), posted.get("userId"));
        assertEquals("s1 一区 r9 勇者 12", posted.get("serverId") + " " + posted.get("serverName") + " "
                + posted.get("roleId") + " " + posted.get("roleName") + " " + posted.get("roleLevel"));
        assertTrue(StubPlatformSdk.calls.contains("commitGameRole"));
        // assertSame proves the channel SDK received the very GameRoleInfo object the game passed
        // in.
        assertSame(role, StubPlatformSdk.lastGameRole);
    }

    @Test
    public void roleReportNeedsKnownLoggedInPlayer() throws Exception {
        initSdk();
        SdkManager.defaultSDK().reportGameRole(activity, new GameRoleInfo(), listener("role"));
        // With no login, the report fails with code 231.
        assertEquals("role 231 玩家未登录", awaitCall("role "));

        // Cleared so the next awaitCall cannot match the first 231 callback.
        calls.clear();
        // Saves a user id the server has no account for; the report fails with 231 and a different
        // message, and the server records no role.
        UserCookies.getInstance(activity).saveUserInfo("99999", "ghost", "x");
        SdkManager.defaultSDK().reportGameRole(activity, new GameRoleInfo(), listener("role"));
        assertEquals("role 231 用户不存在", awaitCall("role "));
        assertTrue(server.roles.isEmpty());
    }
}
