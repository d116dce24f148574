// Stand-in for Tencent MSDK's com.tencent.msdk.api.TokenRet (one token of a login record), with
// only the members this project uses.
package com.tencent.msdk.api;

public class TokenRet {
	/** Token kind; 2 is the pay token. */
	public int type;
	public String value;
}
