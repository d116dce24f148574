package com.bellalio.game.example;

import android.app.Application;
import android.content.Context;

import com.bellalio.game.sdk.SdkManager;

/**
 * The example game's Application: hands its lifecycle to the SDK, which loads the channel SDK named in
 * assets/6l_sdk_plugin_config.xml and starts Volley and the crash handler.
 */
public class ExampleGameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This is forwarded in attachBaseContext, which runs before onCreate, so the SDK has the
        // base context before its applicationOnCreate runs.
        SdkManager.defaultSDK().applicationAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.defaultSDK().applicationOnCreate(this);
    }
}
