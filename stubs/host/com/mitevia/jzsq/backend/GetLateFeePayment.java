package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetLateFeePayment, a UnionPay transaction
 * number: for a new arrears order of the chosen bills, or, with a PaymentId, for that unpaid order.
 */
class GetLateFeePayment implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		if (request.has("PaymentId")) {
			JSONObject order = PropertyFees.unpaidOrder(store, request);
			return order == null ? Reply.fail("订单不存在或已支付") : PropertyFees.unionPayReply(order);
		}
		JSONObject order = PropertyFees.arrearsOrder(store, request, "UnionPhonePay");
		return order.has("PaymentId") ? PropertyFees.unionPayReply(order) : order;
	}
}
