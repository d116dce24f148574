/*
 * Activity lifecycle hooks that a platform SDK implements, so the host can forward create,
 * new-intent, activity-result, pause, resume, restart, stop and destroy events to it.
 */
package com.bellalio.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

/**
 * 平台SDK生命周期接口
 * @Description: IPlatformSdkLifecycle 
 */
public interface IPlatformSdkLifecycle {

     void onCreate(Activity activity,Intent intent);

     void onNewIntent(Activity activity,Intent intent);
 	
     void onActivityResult(int requestCode, int resultCode, Intent data);

     void onPause(Activity activity);

     void onResume(Activity activity);

     void onRestart(Activity activity);

     void onStop(Activity activity);

     void onDestroy(Activity activity);
}
