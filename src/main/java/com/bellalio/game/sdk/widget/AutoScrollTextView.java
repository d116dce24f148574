/*
 * Draws one line of text that moves leftward across the view, redrawing each frame while started.
 * initScrollTextView sets the text, width and listener that onDraw uses, and starScroll and
 * stopScroll switch the loop on and off.
 */
package com.bellalio.game.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bellalio.game.sdk.widget.listener.NotifyScrollListener;

/**
 * 跑马灯文本：文字从右向左滚过整个宽度，每滚完一遍回调一次 endScroll()
 */
public class AutoScrollTextView extends TextView {

	private String text = "";
	private float textWidth;
	/** 已滚动的距离 */
	private float step;
	/** 每帧滚动的距离 */
	private float speed;
	private boolean isStarting = false;
	private NotifyScrollListener notifyScrollListener;

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Moves one density-independent pixel per frame, for example 3 px per frame at density
		// 3.0.
		speed = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 设置文字、颜色(如 "#FFFFFF")和每遍结束的监听，从头开始滚动
	 */
	public void initScrollTextView(String text, String color, NotifyScrollListener notifyScrollListener) {
		this.text = text;
		this.notifyScrollListener = notifyScrollListener;
		getPaint().setColor(Color.parseColor(color));
		textWidth = getPaint().measureText(text);
		step = 0;
	}

	public void starScroll() {
		isStarting = true;
		invalidate();
	}

	public void stopScroll() {
		isStarting = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = getPaint();
		// Centres the glyphs vertically: ascent is negative, so y = (height - ascent - descent) /
		// 2.
		float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
		// At step 0 the text's left edge sits on the right border, and it moves left as step
		// grows.
		canvas.drawText(text, getWidth() - step, y, paint);
		if (!isStarting) {
			return;
		}
		step += speed;
		// A lap ends once the text's right end has passed the left border. With a width of 300 and
		// text 200 wide, it restarts after step exceeds 500.
		if (step > getWidth() + textWidth) {
			// 一遍滚完，回到右侧重新开始
			step = 0;
			notifyScrollListener.endScroll();
		}
		// Asking for another draw keeps the loop going. After stopScroll this is skipped, so the
		// text stays where it stopped.
		invalidate();
	}
}
