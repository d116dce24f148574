// Stand-in for Tencent MSDK's com.tencent.msdk.api.WGPlatformObserver (the game's callbacks), with
// only the members this project uses.
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
	void OnLoginNotify(LoginRet ret);

	void OnShareNotify(ShareRet ret);

	void OnWakeupNotify(WakeupRet ret);

	void OnRelationNotify(RelationRet ret);

	String OnCrashExtMessageNotify();
}
