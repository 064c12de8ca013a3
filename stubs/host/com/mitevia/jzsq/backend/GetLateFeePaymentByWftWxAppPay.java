package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetLateFeePaymentByWftWxAppPay, an arrears
 * order for the chosen bills, prepared for the WeChat app.
 */
class GetLateFeePaymentByWftWxAppPay implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject order = PropertyFees.arrearsOrder(store, request, "WftWxAppPay");
		return order.has("PaymentId") ? PropertyFees.wxPayReply(order) : order;
	}
}
