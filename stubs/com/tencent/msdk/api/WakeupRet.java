// Stand-in for Tencent MSDK's com.tencent.msdk.api.WakeupRet (result of being woken up by the QQ
// or WeChat app), with only the members this project uses.
package com.tencent.msdk.api;

public class WakeupRet {
	public int flag;
}
