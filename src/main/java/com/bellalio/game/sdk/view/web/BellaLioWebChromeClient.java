/*
 * Lets a page's file input pick files. onShowFileChooser keeps the page's callback and starts the
 * system chooser, and the host activity must forward its onActivityResult here so the chosen Uris
 * reach the page. Only one callback waits at a time.
 */
package com.bellalio.game.sdk.view.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页 WebChromeClient：处理网页中的文件选择(上传)
 */
public class BellaLioWebChromeClient extends WebChromeClient {

	/**
	 * 文件选择的请求码
	 */
	private static final int FILE_CHOOSER_REQUEST_CODE = 1001;

	private Activity mActivity;

	/**
	 * 等待选择结果的网页回调
	 */
	private ValueCallback<Uri[]> mFilePathCallback;

	public BellaLioWebChromeClient(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// A chooser still open is answered with nothing before the new one starts.
		if (null != mFilePathCallback) {
			mFilePathCallback.onReceiveValue(null);
		}
		mFilePathCallback = filePathCallback;
		mActivity.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST_CODE);
		return true;
	}

	/**
	 * 由宿主 Activity 的 onActivityResult 转来，把选中的文件交给网页
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, or with no chooser pending, are ignored. A cancelled
		// chooser still goes on, and parseResult then gives the page null.
		if (requestCode != FILE_CHOOSER_REQUEST_CODE || null == mFilePathCallback) {
			return;
		}
		mFilePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
		// Cleared so that a later result cannot answer the same page callback twice.
		mFilePathCallback = null;
	}

}
