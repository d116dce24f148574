// Stand-in for Tencent MSDK's com.tencent.msdk.consts.EPlatform (the login platforms), with only
// the members this project uses.
package com.tencent.msdk.consts;

public enum EPlatform {
	ePlatform_None(0), ePlatform_Weixin(1), ePlatform_QQ(2);

	private final int value;

	EPlatform(int value) {
		this.value = value;
	}

	public int val() {
		return value;
	}

	/** The platform of a LoginRet.platform value; ePlatform_None for an unknown one. */
	public static EPlatform getEnum(int value) {
		for (EPlatform p : values()) {
			if (p.value == value) {
				return p;
			}
		}
		return ePlatform_None;
	}
}
