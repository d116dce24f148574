// Stand-in for Tencent MSDK's com.tencent.msdk.tools.Logger, with only the members this project
// uses.
package com.tencent.msdk.tools;

import android.util.Log;

public class Logger {
	public static void d(String msg) {
		Log.d("MSDK", msg);
	}
}
