package com.bellalio.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cd.ll.game.common.util.UtilDPI;

/**
 * 等待对话框: a spinner and a message; it cannot be cancelled, the caller dismisses it.
 */
public class WaitingDialog extends Dialog {

	private TextView textView;

	public WaitingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = UtilDPI.dip2px(context, 16F);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		textView = new TextView(context);
		textView.setPadding(padding, 0, 0, 0);
		layout.addView(textView);
		setContentView(layout);
		setCancelable(false);
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
