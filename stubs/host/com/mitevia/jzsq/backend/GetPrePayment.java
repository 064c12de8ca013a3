package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetPrePayment, a prepay order for a house's
 * fee item with its UnionPay transaction number.
 */
class GetPrePayment implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject order = PropertyFees.prepayOrder(store, request, "UnionPhonePay");
		return order.has("PaymentId") ? PropertyFees.unionPayReply(order) : order;
	}
}
