package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (Alipay is not served): no payment is
 * made, so pay answers Alipay's result text for a payment the user cancelled (6001). Only a test
 * may make the next payment succeed (9000), with setNextResultStatusForTest.
 */
public class PayTask {

	private static volatile String nextResultStatus;

	public PayTask(Activity activity) {
	}

	/** For tests only: the next pay answers this resultStatus ("9000" = paid). */
	public static void setNextResultStatusForTest(String resultStatus) {
		nextResultStatus = resultStatus;
	}

	/**
	 * isShowPayLoading is ignored here, whereas the Alipay SDK shows its loading view when it is
	 * true.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String status = nextResultStatus;
		nextResultStatus = null;
		if ("9000".equals(status)) {
			return "resultStatus={9000};memo={处理成功};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
