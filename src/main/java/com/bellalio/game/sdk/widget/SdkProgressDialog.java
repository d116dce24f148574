/*
 * Shows a modal progress view: the constructor inflates the "ll_login_progressbar" layout in the
 * given theme and turns off cancelling, so the back key can't close it and code must call dismiss.
 */
package com.bellalio.game.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.cd.ll.game.common.util.UtilResources;

public class SdkProgressDialog extends Dialog {

	private LayoutInflater layoutInflater;
	private View dialogView;

	public SdkProgressDialog(Activity activity, int theme) {
		super(activity, theme);
		layoutInflater = LayoutInflater.from(activity);
		dialogView = layoutInflater.inflate(UtilResources.getLayoutId(activity, "ll_login_progressbar"), null);
		setContentView(dialogView);
		this.setCancelable(false);
	}

}
