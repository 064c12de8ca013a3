package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetFeePaymentByAliQuickPay, an unpaid order
 * of the user signed again for the Alipay app.
 */
class GetFeePaymentByAliQuickPay implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject order = PropertyFees.unpaidOrder(store, request);
		if (order == null) {
			return Reply.fail("订单不存在或已支付");
		}
		Store.put(order, "PayWay", "AliQuickPay");
		return PropertyFees.aliQuickPayReply(order, request.text("Subject"));
	}
}
