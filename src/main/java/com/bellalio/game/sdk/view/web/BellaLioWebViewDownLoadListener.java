/*
 * Hands any download a page starts to whatever app opens its URL with ACTION_VIEW. The user agent,
 * MIME type and length are not used.
 */
package com.bellalio.game.sdk.view.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页文件下载：交给系统(浏览器)处理
 */
public class BellaLioWebViewDownLoadListener implements DownloadListener {

	private Activity mActivity;

	public BellaLioWebViewDownLoadListener(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mActivity.startActivity(intent);
	}

}
