package com.bellalio.game.sdk.widget.listener;

import com.bellalio.game.sdk.view.user.LoginMainDialog;
import com.bellalio.game.sdk.view.user.LoginMainView;
import com.bellalio.game.sdk.widget.SdkDialog;

/**
 * Back key of the login dialogs: LoginMainView steps back through its own views (backView);
 * LoginMainDialog switches its views in its own key listener, so here the back key goes on to
 * cancel the dialog.
 */
public class LoginDialogBackImpl implements SdkDialog.DialogBackListener {

	private LoginMainView loginMainView;

	public LoginDialogBackImpl(LoginMainDialog loginMainDialog) {
	}

	public LoginDialogBackImpl(LoginMainView loginMainView) {
		this.loginMainView = loginMainView;
	}

	@Override
	public boolean onDialogBack() {
		// With the LoginMainDialog constructor loginMainView stays null. This then returns false,
		// and the dialog goes on to cancel.
		return null != loginMainView && loginMainView.backView();
	}
}
