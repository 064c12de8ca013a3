package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetPropertyAppPaymentItems, the pay ways
 * the property company takes in the app ("methods", comma separated).
 */
class GetPropertyAppPaymentItems implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		if (PropertyFees.user(store, request) == null) {
			return Reply.fail("用户不存在");
		}
		return Store.put(Reply.ok(), "methods", PropertyFees.rules(store).optString("PayWays"));
	}
}
