package com.bellalio.game.sdk.stub;

import android.app.Activity;
import android.content.Intent;

import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a channel SDK's activity lifecycle hooks (see StubPlatformSdk): records the name of
 * each call it gets in {@link #calls}.
 */
public class StubPlatformSdkLifecycle implements IPlatformSdkLifecycle {

	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	@Override
	public void onCreate(Activity activity, Intent intent) {
		calls.add("onCreate");
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		calls.add("onNewIntent");
	}

	/** SdkManager finds this one by reflection. */
	public void onStart(Activity activity) {
		calls.add("onStart");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		calls.add("onActivityResult");
	}

	@Override
	public void onPause(Activity activity) {
		calls.add("onPause");
	}

	@Override
	public void onResume(Activity activity) {
		calls.add("onResume");
	}

	@Override
	public void onRestart(Activity activity) {
		calls.add("onRestart");
	}

	@Override
	public void onStop(Activity activity) {
		calls.add("onStop");
	}

	@Override
	public void onDestroy(Activity activity) {
		calls.add("onDestroy");
	}
}
