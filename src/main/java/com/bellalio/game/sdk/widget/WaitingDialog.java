package com.bellalio.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.cd.ll.game.common.util.UtilResources;

/**
 * 等待对话框: a spinner and a message (layout ll_login_progressbar); it cannot be cancelled, the
 * caller dismisses it.
 */
public class WaitingDialog extends Dialog {

	private TextView textView;

	public WaitingDialog(Context context) {
		super(context);
		// Must come before setContentView, which is why it is the first call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(UtilResources.getLayoutId(context, "ll_login_progressbar"));
		// Ids are looked up by name, so the layout must contain ll_progress_text.
		textView = (TextView) findViewById(UtilResources.getId(context, "ll_progress_text"));
		setCancelable(false);
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
