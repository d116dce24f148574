/*
 * Chooses where links in an SDK web view go and shows the shared Utils progress while pages load.
 * The constructor flags choose both behaviours for each instance.
 */
package com.bellalio.game.sdk.view.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellalio.game.sdk.util.Utils;

/**
 * 网页 WebViewClient
 */
public class BellaLioWebViewClient extends WebViewClient {

	private Activity mActivity;

	/**
	 * 页面加载时是否显示加载框(支付页面自己显示，不需要)
	 */
	private boolean isShowProgress;

	/**
	 * 是否拦截链接：http(s) 链接在本页面打开，其它协议(tel:、应用协议等)交给系统
	 */
	private boolean isOverrideUrl;

	public BellaLioWebViewClient(Activity activity, boolean isShowProgress, boolean isOverrideUrl) {
		this.mActivity = activity;
		this.isShowProgress = isShowProgress;
		this.isOverrideUrl = isOverrideUrl;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load every link itself, so no link is sent to other
		// apps.
		if (!isOverrideUrl) {
			return false;
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			view.loadUrl(url);
		} else {
			try {
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// No app takes this link (e.g. the app of its scheme is not installed).
			}
		}
		// True in both branches, so the WebView does not load the url again after the loadUrl
		// above or after handing the link to another app.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// showProgress replaces the one progress that Utils holds, and onPageFinished closes that
		// same progress.
		if (isShowProgress) {
			Utils.getInstance().showProgress(mActivity, "加载中");
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (isShowProgress) {
			Utils.getInstance().dissmissProgress();
		}
	}

}
