package com.bellalio.game.sdk.stub;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.bellalio.game.sdk.platform.IPlatformApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a channel SDK's Application hooks, loaded by AutoSdkPlugin from
 * 6l_sdk_plugin_config.xml: records the name of each call it gets in {@link #calls}.
 */
public class StubPlatformApplication implements IPlatformApplication {

	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public StubPlatformApplication() {
	}

	@Override
	public void onCreate(Application application, Object[] args) {
		calls.add("onCreate");
	}

	@Override
	public void attachBaseContext(Application application, Context context) {
		calls.add("attachBaseContext");
	}

	/** SdkManager finds this one by reflection. */
	public void onConfigurationChanged(Configuration newConfig) {
		calls.add("onConfigurationChanged");
	}

	/** SdkManager finds this one by reflection. */
	public void onTerminate() {
		calls.add("onTerminate");
	}
}
