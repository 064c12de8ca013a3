package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetLateFeePaymentByAliQuickPay, an arrears
 * order for the chosen bills, signed for the Alipay app.
 */
class GetLateFeePaymentByAliQuickPay implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject order = PropertyFees.arrearsOrder(store, request, "AliQuickPay");
		return order.has("PaymentId") ? PropertyFees.aliQuickPayReply(order, request.text("Subject")) : order;
	}
}
