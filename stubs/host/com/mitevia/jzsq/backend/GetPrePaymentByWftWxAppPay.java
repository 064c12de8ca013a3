package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetPrePaymentByWftWxAppPay, a prepay order
 * for a house's fee item, prepared for the WeChat app.
 */
class GetPrePaymentByWftWxAppPay implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject order = PropertyFees.prepayOrder(store, request, "WftWxAppPay");
		return order.has("PaymentId") ? PropertyFees.wxPayReply(order) : order;
	}
}
