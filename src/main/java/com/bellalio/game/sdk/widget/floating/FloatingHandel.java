/*
 * A Handler whose handleMessage returns on every message without acting on it.
 */
package com.bellalio.game.sdk.widget.floating;

import android.os.Handler;
import android.os.Message;

public class FloatingHandel extends Handler {

	FloatingHandel() {
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return;
		}
	}
}
