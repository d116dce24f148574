/*
 * Decides, on a confirmed single tap, whether the floating view shows its user center on the left
 * or the right. It compares the tap's raw x with half of a screen size that was captured at
 * construction.
 */
package com.bellalio.game.sdk.widget.floating;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cd.ll.game.common.util.UtilDPI;
import com.bellalio.game.sdk.util.Utils;

public class FloatingGestureListener extends GestureDetector.SimpleOnGestureListener {

	private FloatingView floatingView;
	private Activity activity;
	private int screenHeight;
	private int screenWidth;

	public FloatingGestureListener(Activity activity, FloatingView floatingView) {
		this.floatingView = floatingView;
		this.activity = activity;
		screenHeight = UtilDPI.getScreenHeight(this.activity);
		screenWidth = UtilDPI.getScreenWidth(this.activity);
	}

	public final boolean onSingleTapConfirmed(MotionEvent event) {

		int x = (int) event.getRawX();
		if (Utils.getInstance().getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
			if (screenWidth / 2 > x) {
				floatingView.changeUserCenterShow(FloatingView.SHOW_LEFT);
			} else {
				floatingView.changeUserCenterShow(FloatingView.SHOW_RIGHT);
			}
		} else {
			// In landscape the half-point comes from screenHeight; with screenHeight 720, a tap at
			// x 300 gives SHOW_LEFT and a tap at x 400 gives SHOW_RIGHT.
			if (screenHeight / 2 > x) {
				floatingView.changeUserCenterShow(FloatingView.SHOW_LEFT);
			} else {
				floatingView.changeUserCenterShow(FloatingView.SHOW_RIGHT);
			}
		}
		return true;
	}

}
