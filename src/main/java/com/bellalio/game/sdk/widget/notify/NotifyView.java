/*
 * Plays queued push messages one after another as a scrolling text banner. showNotify posts
 * showScroll to a Handler that is bound to the looper of the thread that built this object.
 * showScroll decodes the entry at currMsg, starts the text scrolling and registers a listener for
 * the end of each pass. Once a message has made count passes, the listener either plays the next
 * entry or, when currMsg equals the list size, hides the banner, resets both counters and clears
 * the queue. The static isNotifyScroll flag tells the receiver whether a run is already going.
 */
package com.bellalio.game.sdk.widget.notify;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.widget.AutoScrollTextView;
import com.bellalio.game.sdk.widget.listener.NotifyScrollListener;

import java.util.Map;

/**
 * 消息通知视图
 */
public class NotifyView {

	/**
	 * 当前Activity
	 */
	private Activity activity;
	/**
	 * 消息主显示视图
	 */
	private RelativeLayout layNotify;

	/**
	 * 滚动文本的View
	 */
	private AutoScrollTextView txtNotify;

	/**
	 * 主显视图
	 */
	private View convertMainView;

	/**
	 * json对象解析器
	 */
	private JsonObjectCoder jsonObjectCoder;

	public NotifyView(Activity activity) {
		this.activity = activity;
		jsonObjectCoder = new JsonObjectCoder();
		this.initView();
	}

	public View getMainView() {
		return this.convertMainView;
	}

	/**
	 * 跑马灯文本的次数
	 */
	private int showCount = 0;
	/**
	 * 表示当前显示第几条
	 */
	private int currMsg = 0;
	/**
	 * 当前是否在跑马灯的显示
	 */
	public static boolean isNotifyScroll = false;
	/**
	 * 当前消息解析出的数据（msg、color、count）
	 */
	private Map<String, Object> dataMap;

	/**
	 * Restarts from the first queued entry. When the queue is empty, it does nothing.
	 */
	public void scroll() {
		if (BaiduPushMessageReceiver.msgList != null
				&& BaiduPushMessageReceiver.msgList.size() > 0) {
			currMsg = 0;
			showScroll();
		}
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		convertMainView = LayoutInflater.from(activity).inflate(
				UtilResources.getLayoutId(activity, "ll_notify_view"), null);
		layNotify = (RelativeLayout) convertMainView.findViewById(UtilResources
				.getId(activity, "lay_notify"));
		txtNotify = (AutoScrollTextView) convertMainView
				.findViewById(UtilResources.getId(activity, "ll_txt_notify"));
	}

	/**
	 * 显示跑马灯
	 */
	private void showScroll() {
		layNotify.setVisibility(View.VISIBLE);
		// Each entry must decode to a map with msg, color and count keys. If any of them is
		// missing, the toString calls below throw.
		dataMap = (Map<String, Object>) jsonObjectCoder.decode(
				BaiduPushMessageReceiver.msgList.get(currMsg), null);
		currMsg++;
		// count is the number of full passes per message. For example, with count 2 endScroll must
		// fire twice before the next message plays.
		final int scrollCount = Integer.parseInt(dataMap.get("count")
				.toString());
		txtNotify.initScrollTextView(dataMap.get("msg").toString(), dataMap
				.get("color").toString(), new NotifyScrollListener() {

			@Override
			public void endScroll() {
				showCount++;
				// Example with two queued messages, each with count 1: after the first pass
				// showCount is 1, and currMsg 1 is not equal to size 2, so the second message
				// plays. After its pass currMsg 2 equals size 2, and the banner closes.
				if (showCount >= scrollCount) {
					// Messages added during playback raise the size, so they are shown before the
					// queue is cleared.
					// The push thread adds under the same lock, so none is cleared unshown.
					synchronized (BaiduPushMessageReceiver.msgList) {
						if (currMsg == BaiduPushMessageReceiver.msgList.size()) {
							// 全部显示完毕
							isNotifyScroll = false;
							txtNotify.stopScroll();
							layNotify.setVisibility(View.GONE);
							currMsg = 0;
							showCount = 0;
							BaiduPushMessageReceiver.msgList.clear();
						} else {
							showCount = 0;
							showScroll();
						}
					}
				}
			}
		});
		txtNotify.starScroll();
		// This flag stays true until the whole queue has played, so new messages are only queued
		// and no second run is posted.
		isNotifyScroll = true;
	}

	/**
	 * 主线程管理UI跑马灯
	 */
	final Handler handler = new Handler();

	/**
	 * Safe to call from the push receiver's thread, since showScroll runs later on the handler's
	 * thread.
	 */
	public void showNotify() {
		handler.post(mRunnable);
	}

	/**
	 * 做一个Runnable去UI线程更新，使用到了Hander这个对象
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			showScroll();
		}
	};

}
