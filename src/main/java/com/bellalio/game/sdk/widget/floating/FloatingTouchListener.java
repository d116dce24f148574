/*
 * Drags the floating icon with the finger and, on release, snaps it to the nearer side edge.
 * ACTION_DOWN swaps in the pressed icon and records where the view was grabbed. ACTION_MOVE puts
 * the view's corner at the raw touch point minus that offset. ACTION_UP picks an edge, moves the
 * view there, clears the offset and restores the normal icon.
 */
package com.bellalio.game.sdk.widget.floating;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cd.ll.game.common.util.UtilDPI;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.util.Utils;

public class FloatingTouchListener implements View.OnTouchListener {

	private float mTouchX;
	private float mTouchY;
	private float x;
	private float y;
	private int screenWidth;
	private int screenHeight;
	private int statusBarHeight;
	private Activity activity;
	private Rect frame;
	private FloatingView floatingView;

	FloatingTouchListener(Activity activity, FloatingView floatingView) {
		this.floatingView = floatingView;
		this.activity = activity;
		screenWidth = UtilDPI.getScreenWidth(activity);
		screenHeight = UtilDPI.getScreenHeight(activity);

	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {

		// getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
		x = event.getRawX();
		y = event.getRawY() - statusBarHeight;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			floatingView.mIvFloatingIcon.setImageResource(UtilResources
					.getDrawableId(activity, "ll_floating_icon_pressed"));
			// 获取相对View的坐标，即以此View左上角为原点
			mTouchX = event.getX();
			mTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 更新浮动窗口位置参数
			floatingView.updateViewPosition((int) (x - mTouchX),
					(int) (y - mTouchY), -1, false); // 更新浮动窗口位置
			break;
		case MotionEvent.ACTION_UP:
			// 更新浮动窗口位置参数
			if (Utils.getInstance().getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
				float pos = (x - mTouchX);
				// Example in portrait with screenWidth 1080: grabbed at mTouchX 30 and released at
				// raw x 700, pos is 670, which is above 540, so x becomes 1110 and the view goes
				// to 1080; released at 300 instead, pos is 270, x becomes 30 and the view goes to
				// 0.
				if (pos <= screenWidth / 2) {
					x = mTouchX;
				} else {
					x = mTouchX + screenWidth;
				}
			} else {
				float pos = (x - mTouchX);
				if (pos <= screenHeight / 2) {
					x = mTouchX;
				} else {
					x = mTouchX + screenHeight;
				}
			}
			floatingView.updateViewPosition((int) (x - mTouchX),
					(int) (y - mTouchY), -1, false); // 更新浮动窗口位置
			mTouchY = mTouchX = 0;
			floatingView.mIvFloatingIcon.setImageResource(UtilResources
					.getDrawableId(activity, "ll_floating_icon_normal"));
			break;
		default:
			break;
		}
		// Returning false leaves each event to the view's own touch handling as well.
		return false;
	}

}
