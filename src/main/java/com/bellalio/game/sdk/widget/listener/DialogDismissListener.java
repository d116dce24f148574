/*
 * Finishes the given activity whenever the dialog it listens to is dismissed, so closing the
 * dialog also closes its screen.
 */
package com.bellalio.game.sdk.widget.listener;

import android.app.Activity;
import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener{
	private Activity activity;
	
	public DialogDismissListener(Activity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.activity.finish();
	}

}
