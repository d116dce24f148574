/*
 * Builds the content of the one-time notice dialog that InitView opens. Its close button dismisses
 * that dialog and then calls InitView.close(), which completes init as a success after InitView's
 * delay.
 */
package com.bellalio.game.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.widget.SdkDialog;

/**
 * 
 * 类描述：<p>小米系统的弹窗</p><br>
 *
 */
public class XiaomiNotifyView {

	private Context context;
	private SdkDialog dialog;
	private InitView initView;

	private View convertMainView;

	private ImageView imgClose;

	public XiaomiNotifyView(Context context, SdkDialog dialog, InitView initView) {
		this.context = context;
		this.dialog = dialog;
		this.initView = initView;
		init();
	}

	private void init() {
		convertMainView = View.inflate(context, UtilResources.getLayoutId("ll_xiaomi_notify"), null);

		imgClose = (ImageView) convertMainView.findViewById(UtilResources.getId("ll_notify_close"));

		// Dismiss runs first, and close() then reports init success from this click.
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				initView.close();
			}
		});
	}

	public View getMainView() {
		return convertMainView;
	}
}
