package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetPropertyAppPaymentItems, the pay ways the
 * app offers (methods, comma-separated).
 */
class GetPropertyAppPaymentItems implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		if (store.find("users", "UserId", request.integer("UserId", 0)) == null) {
			return Reply.fail("用户不存在");
		}
		return Store.put(Reply.ok(), "methods", store.setting("parkSettings").optString("PayMethods"));
	}
}
