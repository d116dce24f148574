/*
 * Turns touches on the floating button into moves of its window, and snaps the button to the left
 * or right screen edge when a drag ends. A GestureDetector handles down, tap and drag; the UP or
 * CANCEL that ends a drag falls through to the snap code in onTouch. onDown records the finger's
 * raw position and its offset inside the view, and both onScroll and the snap place the window at
 * the raw position minus that offset. Taps and finished drags are passed to FloatingView through
 * changeUserCenterShow and updateViewPosition, and FloatingView owns the window params. Screen
 * size, orientation and status bar height are read once in the constructor and are never refreshed
 * afterwards.
 */
package com.bellalio.game.sdk.widget.floating;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cd.ll.game.common.util.UtilDPI;
import com.bellalio.game.sdk.util.Utils;

public class FloatingOnTouchListener implements View.OnTouchListener {

    /**
     * Offset of the touch inside the view (event.getX/getY) at the last down. Subtracting it from
     * the raw finger position gives the window's top-left.
     */
    private float mFirstX, mFirstY;
    /**
     * Latest raw finger position, with Y already reduced by the status bar height.
     */
    private float mLastX, mLastY;
    private boolean isScrollIng;
    private int mScreenWidth;
    private int mScreenHeight;
    private Activity mActivity;
    private FloatingView mFloatingView;
    private GestureDetector mFloatingGestureDetector;
    /**
     * Zero when the activity window has FLAG_FULLSCREEN, otherwise the platform status bar height
     * in pixels.
     */
    private int mStatusBarHeight;
    private int mScreenOrientation;
    /**
     * The edge slide started by release, kept so that the next down can cancel it.
     */
    private ValueAnimator mAnimator;

    public FloatingOnTouchListener(Activity activity, FloatingView floatingView) {
        mFloatingView = floatingView;
        mActivity = activity;

        mScreenWidth = UtilDPI.getScreenWidth(mActivity);
        mScreenHeight = UtilDPI.getScreenHeight(mActivity);
        mScreenOrientation = Utils.getInstance().getScreenOrientation(mActivity);
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        mStatusBarHeight = ((lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) ? 0 : getStatusBarHeight(mActivity);
        mFloatingGestureDetector = new GestureDetector(activity, new FloatingGestureDetector());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down and scroll moves are consumed here because onDown and onScroll return true. The UP
        // that ends a drag goes to onFling, which returns false, so it falls through to the snap
        // below.
        if (mFloatingGestureDetector.onTouchEvent(event)) {
            return true;
        }
        // isScrollIng is set by onScroll and cleared here, so only the UP or CANCEL that ends a
        // drag runs the snap.
        if (isScrollIng && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            isScrollIng = false;
            float finalX = 0;
            int showFlag = FloatingView.SHOW_LEFT;
            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // The view's left edge is raw X minus the touch offset, and past half the width it
                // snaps right. E.g. width 1080, raw X 700, offset 40: 660 > 540, so finalX is 1080
                // and the flag is SHOW_RIGHT.
                if ((mLastX - mFirstX) > mScreenWidth / 2) {
                    finalX = mScreenWidth;
                    showFlag = FloatingView.SHOW_RIGHT;
                    mLastX -= mFirstX;
                } else {
                    // On either snap the start X becomes the window-relative offset, so the
                    // animation runs from the view's current x to its edge.
                    mLastX -= mFirstX;
                }
            } else {
                // In landscape the screen height serves as both the half-way threshold and the
                // right-edge target.
                if ((mLastX - mFirstX) > mScreenHeight / 2) {
                    finalX = mScreenHeight;
                    showFlag = FloatingView.SHOW_RIGHT;
                    mLastX -= mFirstX;
                } else {
                    mLastX -= mFirstX;
                }
            }
            // Y stays at the last finger Y; release subtracts mFirstY, so the vertical position
            // stays where the drag left it.
            float finalY = mLastY;
            release(mLastX, finalX, finalY, showFlag);
        }
        return false;
    }

    /**
     * Animates window x from startX to finalX over 400 ms while y stays at finalY - mFirstY. Each
     * frame passes flag -1 and isEnd false, so FloatingView keeps the side unchanged and holds off
     * the stick-edge countdown until the final call. Below Honeycomb it jumps straight to the end
     * state.
     */
    private void release(float startX, final float finalX, final float finalY, final int flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAnimator = ValueAnimator.ofFloat(startX, finalX);
            mAnimator.setDuration(400);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        float value = (Float) animation.getAnimatedValue();
                        mFloatingView.updateViewPosition((int) value, (int) (finalY - mFirstY), -1, false);
                    }
                }
            });
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mFloatingView.updateViewPosition((int) finalX, (int) (finalY - mFirstY), flag, true);
                    // The touch offsets are reset only once the slide finishes. A touch during the
                    // slide ends it first (onDown), so its own offsets are set after this.
                    mFirstX = mFirstY = 0;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            mAnimator.start();
        } else {
            mFloatingView.updateViewPosition((int) finalX, (int) (finalY - mFirstY), flag, true);
            mFirstY = mFirstX = 0;
        }
    }

    /**
     * Looks up the platform dimen status_bar_height and returns 0 when no resource id is found.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Gesture callbacks that share the listener's touch fields. onDown runs at the start of each
     * gesture, and onScroll and release depend on the offsets it stores.
     */
    class FloatingGestureDetector implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            // Stops a running edge slide so it no longer moves the window under the new finger.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mLastX = event.getRawX();
            //减去状态栏高度
            mLastY = event.getRawY() - mStatusBarHeight;
            //布局View的第一次触摸.x默认值 的值
            mFirstX = event.getX();
            mFirstY = event.getY();
            // Returning true makes onTouch consume the DOWN, which keeps the rest of the gesture
            // coming to this listener.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // The tap's raw X against half the screen width (height in landscape) picks the side
            // the menu opens toward. A tap while the menu is open closes it instead, inside
            // changeUserCenterShow.
            int leftXPos = (int) event.getRawX();
            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mScreenWidth / 2 > leftXPos) {
                    mFloatingView.changeUserCenterShow(FloatingView.SHOW_LEFT);
                } else {
                    mFloatingView.changeUserCenterShow(FloatingView.SHOW_RIGHT);
                }
            } else {
                if (mScreenHeight / 2 > leftXPos) {
                    mFloatingView.changeUserCenterShow(FloatingView.SHOW_LEFT);
                } else {
                    mFloatingView.changeUserCenterShow(FloatingView.SHOW_RIGHT);
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            isScrollIng = true;
            mLastX = event2.getRawX();
            //减去状态栏高度
            mLastY = event2.getRawY() - mStatusBarHeight;

            // xSpace is the view's left edge. The side flag uses the same half-way rule as the
            // snap, so the red dot moves sides during the drag.
            final float xSpace = mLastX - mFirstX;

            int showFlag = FloatingView.SHOW_LEFT;
            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (xSpace > mScreenWidth / 2) {
                    showFlag = FloatingView.SHOW_RIGHT;
                }
            } else {
                if (xSpace > mScreenHeight / 2) {
                    showFlag = FloatingView.SHOW_RIGHT;
                }
            }

            // Example: raw Y 500, status bar 60 and offset 20 give window y 420. isEnd false stops
            // any stick-edge animation and shows the full icon while dragging.
            mFloatingView.updateViewPosition((int) (mLastX - mFirstX), (int) (mLastY - mFirstY), showFlag, false);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {

        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // Not consuming the fling lets the UP reach the snap code in onTouch.
            return false;
        }
    }
}
