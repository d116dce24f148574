/*
 * Receives push messages from the Baidu push service and queues each raw message in a shared list.
 * It asks the notification view to start its scrolling banner only when a view exists, showing is
 * turned on and no scroll is running. Bind and unbind results are only logged, and the tag and
 * notification callbacks do nothing. NotifyView reads the queued entries as JSON and clears the
 * list.
 */
package com.bellalio.game.sdk.widget.notify;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.bellalio.game.sdk.SdkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduPushMessageReceiver extends PushMessageReceiver {
	/** TAG to Log */
	public static final String TAG = "bellalioSDK";
	
	/**
	 * Raw message strings waiting to be shown, read by index from NotifyView and cleared there
	 * once every entry has played. Because the list is synchronized, the push thread can add while
	 * the UI thread reads.
	 */
	public static List<String> msgList=Collections.synchronizedList(new ArrayList<String>());

	/**
	 * 绑定请求的结果回调，只记录绑定是否成功。
	 * 
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		if (errorCode==0) {
			Log.i(TAG, "跑马灯绑定成功");
		} else {
			Log.i(TAG, "跑马灯绑定失败:" + errorCode);
		}
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		if (SdkManager.defaultSDK().getBellalioSdkSetting().isDEBUG()) {
			Log.i(TAG, "收到跑马灯消息：" + message);
		}
		// A message that arrives during a running scroll is only queued here. The running banner
		// still reaches it, because it compares its index with the list size after each message.
		msgList.add(message);
		if (SdkManager.notifyMsgView!=null&&msgList.size()>=1) {
			if (SdkManager.isShowingNitifyMsg&&!NotifyView.isNotifyScroll) {
				// This call only posts work to the view's handler, so the views are changed on the
				// handler's thread and not on the push callback thread.
				SdkManager.notifyMsgView.showNotify();
			}
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
	}
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
	}
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		if (errorCode==0) {
			Log.i(TAG, "跑马灯解绑成功");
		} else {
			Log.i(TAG, "跑马灯解绑失败:" + errorCode);
		}
	}
}
