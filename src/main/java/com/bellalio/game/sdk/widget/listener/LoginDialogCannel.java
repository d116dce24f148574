/*
 * Finishes the given activity when the dialog it listens to is cancelled, so cancelling the login
 * dialog also leaves its screen.
 */
package com.bellalio.game.sdk.widget.listener;

import android.app.Activity;
import android.content.DialogInterface;

public class LoginDialogCannel implements DialogInterface.OnCancelListener{
	
	private Activity activity;

	public LoginDialogCannel(Activity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}

}
