package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the UnionPay SDK's payment screen com.unionpay.uppay.PayActivity (UnionPay is not
 * served): no payment is made, so it finishes at once with pay_result "cancel". Only a test may
 * make the next payment answer "success", with setNextPayResultForTest.
 */
public class PayActivity extends Activity {

	private static volatile String nextPayResult;

	/** For tests only: the next payment answers this pay_result ("success", "fail" or "cancel"). */
	public static void setNextPayResultForTest(String payResult) {
		nextPayResult = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String payResult = nextPayResult == null ? "cancel" : nextPayResult;
		nextPayResult = null;
		Intent data = new Intent();
		data.putExtra("pay_result", payResult);
		setResult(RESULT_OK, data);
		finish();
	}
}
