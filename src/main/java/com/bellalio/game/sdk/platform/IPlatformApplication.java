/*
 * Callbacks through which a platform SDK hooks into Application creation and base-context
 * attachment.
 */
package com.bellalio.game.sdk.platform;

import android.app.Application;
import android.content.Context;

/**
 * 平台SDK Application 生命周期接口
 */
public interface IPlatformApplication {

	 void onCreate(Application application, Object[] args);

     void attachBaseContext(Application application, Context context);
}
