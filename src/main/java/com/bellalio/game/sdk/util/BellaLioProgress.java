package com.bellalio.game.sdk.util;

import android.content.Context;
import android.util.Log;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.widget.WaitingDialog;

public class BellaLioProgress {
	private static Context context;

	private static BellaLioProgress bellaLioProgress;

	/**
	 * Every call replaces the shared context; a new context (another screen) drops the dialog of
	 * the old one, and showProgress builds the next one from the new context.
	 */
	public static synchronized BellaLioProgress getInstance(Context context) {
		
		if (BellaLioProgress.context != context) {
			waitingDialog = null;
		}
		BellaLioProgress.context = context;
		if (bellaLioProgress == null) {
			bellaLioProgress = new BellaLioProgress();
			waitingDialog = new WaitingDialog(BellaLioProgress.context);
		} 
		return bellaLioProgress;
	}

	private static WaitingDialog waitingDialog;

	/**
	 * Reuses one dialog: updates its text and shows it only if hidden, so repeated calls never
	 * stack dialogs.
	 */
	public void showProgress(String message) {
		try {
			if (null == waitingDialog) {
				waitingDialog = new WaitingDialog(context);
			}
			waitingDialog.setText(message);
			if (!waitingDialog.isShowing()) {
				waitingDialog.show();
			} 
		} catch (Exception e) {
			Log.e(SdkManager.BellaLioTag, "Excp BellaLioProgress showProgress() "
					+ e.toString());
		}
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden; failures are logged, not thrown.
	 */
	public void dissmissProgress() {
		try {
			if (waitingDialog != null && waitingDialog.isShowing()) {
				waitingDialog.dismiss();
			}

		} catch (Exception e) {
			Log.e(SdkManager.BellaLioTag, "Excp BellaLioProgress dissmissProgress() "
					+ e.toString());
		}
	}

}
