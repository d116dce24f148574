package com.bellalio.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * SDK 对话框: the back key asks the dialog back listener first, and goes on to the dialog's own
 * back handling (cancel) only when the listener did not handle it.
 */
public class SdkDialog extends Dialog {

	/**
	 * Optional. Without a listener the back key behaves as in a plain Dialog.
	 */
	private DialogBackListener dialogBackListener;

	public SdkDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setDialogBackListener(DialogBackListener dialogBackListener) {
		this.dialogBackListener = dialogBackListener;
	}

	@Override
	public void onBackPressed() {
		if (null != dialogBackListener && dialogBackListener.onDialogBack()) {
			return;
		}
		super.onBackPressed();
	}

	/**
	 * 返回键侦听
	 */
	public interface DialogBackListener {
		/**
		 * @return true when the back key was handled and the dialog stays
		 */
		public boolean onDialogBack();
	}
}
