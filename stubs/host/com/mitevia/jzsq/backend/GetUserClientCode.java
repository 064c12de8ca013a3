package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetUserClientCode, the user's current
 * customer number and its holder's name.
 */
class GetUserClientCode implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = PropertyFees.user(store, request);
		JSONObject customer = user == null ? null : store.find("customers", "ClientCode", user.optString("CurrentClientCode"));
		if (customer == null) {
			return Store.put(Reply.fail("您还没有绑定客户号"), "IsRightUser", "false");
		}
		JSONObject reply = Reply.ok();
		Store.put(reply, "ClientCode", customer.optString("ClientCode"));
		Store.put(reply, "ClientCodeToShow", customer.optString("ClientCode") + "(" + customer.optString("Name") + ")");
		return reply;
	}
}
