package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetUserClientCode. The user's current
 * customer number, "" when none is bound.
 */
class GetUserClientCode implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Customers.user(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		JSONObject customer = Customers.current(store, user);
		String code = customer == null ? "" : customer.optString("ClientCode");
		return Store.put(Store.put(Reply.ok(), "ClientCode", code), "ClientCodeToShow", code);
	}
}
