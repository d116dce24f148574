/*
 * AutoScrollTextView calls endScroll from onDraw after each finished lap.
 */
package com.bellalio.game.sdk.widget.listener;

/**
 * 跑马灯每滚完一遍时回调
 */
public interface NotifyScrollListener {

	void endScroll();

}
