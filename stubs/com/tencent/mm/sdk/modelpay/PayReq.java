// Stand-in for the legacy WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq (a payment request to
// the WeChat app), with only the members this project uses.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String prepayId;
	public String extData;
}
