package com.bellalio.game.sdk.widget.floating;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.cd.ll.game.common.util.UtilDPI;

/**
 * 描述: 悬浮窗口，把 FloatingView 作为面板加到 Activity 的窗口上
 */
public class FloatingViewWindow {

    private Activity mActivity;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowManagerParams;
    private FloatingView mFloatingView;
    /**
     * Guards addView and removeView, which throw when the same view is added twice or removed when
     * absent.
     */
    private boolean isShowing = false;

    public FloatingViewWindow(Activity activity) {
        mActivity = activity;
        mWindowManager = activity.getWindowManager();

        mWindowManagerParams = new WindowManager.LayoutParams();
        // A panel window needs an app window token, which showFloatingView sets.
        mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        mWindowManagerParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so the game keeps its key events.
        mWindowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWindowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Starts at the left edge, a third of the way down the screen.
        mWindowManagerParams.x = 0;
        // A screen 1920 px tall gives y = 640.
        mWindowManagerParams.y = UtilDPI.getScreenHeight(activity) / 3;

        mFloatingView = new FloatingView(activity, mWindowManagerParams);
        // The menu's items are loaded at once: onResume shows the window without refItemsData.
        mFloatingView.refItemsData();
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatingView() {
        // Adding the same view twice throws, and onResume shows it again.
        if (isShowing) {
            return;
        }
        // The panel hangs on the activity's own window.
        mWindowManagerParams.token = mActivity.getWindow().getDecorView().getWindowToken();
        // The token is only set once the activity's decor view is attached to its window.
        mWindowManager.addView(mFloatingView, mWindowManagerParams);
        isShowing = true;
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatingView() {
        if (!isShowing) {
            return;
        }
        // Called only while the view is added, since removing a view that is not there throws.
        mWindowManager.removeView(mFloatingView);
        isShowing = false;
    }

    /**
     * 刷新菜单数据
     */
    public void refItemsData() {
        mFloatingView.refItemsData();
    }
}
