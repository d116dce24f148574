// Stand-in for the Alipay app-payment SDK's com.alipay.sdk.app.PayTask (hands an order to the
// Alipay app and waits for the payment's outcome), with only the members this project uses.
// Billing stays unpaid: every payment answers "6001" (user cancelled) unless a test sets
// resultStatus to "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	/** What payV2 answers: "6001" cancelled (default), "9000" paid, anything else failed. */
	public static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/**
	 * Pays the order; blocks until the payment ends, so it is called off the main thread.
	 *
	 * @return resultStatus and memo (the outcome's text)
	 */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		// Ignores both arguments; the real payV2 sends orderInfo to Alipay.
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", resultStatus);
		result.put("memo", "9000".equals(resultStatus) ? "" : "用户取消");
		return result;
	}
}
