// Stand-in for Tencent MSDK's com.tencent.msdk.api.ShareRet (result of a share), with only the
// members this project uses.
package com.tencent.msdk.api;

public class ShareRet {
	public int flag;
	public String desc = "";
}
