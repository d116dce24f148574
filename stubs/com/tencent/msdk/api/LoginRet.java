// Stand-in for Tencent MSDK's com.tencent.msdk.api.LoginRet (a login record or login result),
// with only the members this project uses.
package com.tencent.msdk.api;

import java.util.ArrayList;
import java.util.List;

public class LoginRet {
	/** 0 = logged in; other values are the failure flags MsdkCallback lists. */
	public int flag = -1;
	/** An EPlatform value. */
	public int platform;
	public String open_id = "";
	public String pf = "";
	public String pf_key = "";
	public List<TokenRet> token = new ArrayList<TokenRet>();

	/** The access token: the token of type 1. */
	public String getAccessToken() {
		for (TokenRet tr : token) {
			if (tr.type == 1) {
				return tr.value;
			}
		}
		return "";
	}
}
