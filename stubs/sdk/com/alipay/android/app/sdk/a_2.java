// Stand-in for the Alipay (MSP) SDK's pay class: pay(...) answers "cancelled" (resultStatus 6001)
// always; only a test's setTestResult may give another result string.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class a_2 {
	private static String testResult;

	public static void setTestResult(String result) {
		testResult = result;
	}

	public a_2(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		return testResult != null ? testResult : "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
