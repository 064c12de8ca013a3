package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetPrePaymentByAliQuickPay, a prepay order
 * for a house's fee item, signed for the Alipay app.
 */
class GetPrePaymentByAliQuickPay implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject order = PropertyFees.prepayOrder(store, request, "AliQuickPay");
		return order.has("PaymentId") ? PropertyFees.aliQuickPayReply(order, request.text("Subject")) : order;
	}
}
