package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: CancelFeePayment, cancels an unpaid order of
 * the user (State 2), which frees the points it held.
 */
class CancelFeePayment implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject order = PropertyFees.unpaidOrder(store, request);
		if (order == null) {
			return Reply.fail("订单不存在或已支付");
		}
		Store.put(order, "State", 2);
		return Reply.ok();
	}
}
