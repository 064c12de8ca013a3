package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: PayParkFeeByUnionPhonePay, an unpaid order for the
 * amount the app sends and its UnionPay transaction number (TN).
 */
class PayParkFeeByUnionPhonePay implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		if (request.number("Total", 0) <= 0) {
			return Reply.fail("支付金额不正确");
		}
		JSONObject order = Parking.order(store, request, "PayParkFeeByUnionPhonePay");
		return Store.put(Reply.ok(), "TN", order.optString("PaymentNumber"));
	}
}
