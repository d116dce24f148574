// Stand-in for the legacy WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (the handle on the WeChat
// app), with only the members this project uses.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
