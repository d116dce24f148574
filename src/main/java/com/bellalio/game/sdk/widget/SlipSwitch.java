/*
 * Makes an image act as a two-state switch. setImageResource(on, off) stores both pictures, and
 * each click flips the state, swaps the picture and reports the new state.
 */
package com.bellalio.game.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 开关按钮：点击在开、关两张图片间切换，并通知监听者。初始为关。
 */
public class SlipSwitch extends ImageView {

	private int onResId;
	private int offResId;
	private boolean isSwitchOn = false;
	private OnSwitchListener onSwitchListener;

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/**
	 * 设置开、关两种状态的图片
	 */
	public void setImageResource(int onResId, int offResId) {
		this.onResId = onResId;
		this.offResId = offResId;
		// Shows the picture of the current state, so it also works after clicks.
		setImageResource(isSwitchOn ? onResId : offResId);
	}

	public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
		this.onSwitchListener = onSwitchListener;
	}

	@Override
	public boolean performClick() {
		isSwitchOn = !isSwitchOn;
		// Calls ImageView's one-argument setImageResource, not the two-argument one above.
		setImageResource(isSwitchOn ? onResId : offResId);
		if (onSwitchListener != null) {
			onSwitchListener.onSwitched(isSwitchOn);
		}
		// super.performClick still runs any OnClickListener, after the switch listener.
		return super.performClick();
	}

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}
}
