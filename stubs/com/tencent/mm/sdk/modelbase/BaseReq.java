// Stand-in for the legacy WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (a request to the
// WeChat app), with only the members this project uses.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
