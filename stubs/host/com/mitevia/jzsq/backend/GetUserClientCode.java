package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetUserClientCode, the user's current
 * customer number (ClientCode) and how screens show it (community name and number).
 */
class GetUserClientCode implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = store.find("users", "UserId", request.integer("userid", 0));
		String clientCode = user == null ? "" : user.optString("CurrentClientCode");
		JSONObject customer = store.find("customers", "ClientCode", clientCode);
		if (customer == null) {
			return Store.put(Reply.fail("没有绑定客户号"), "IsRightUser", "false");
		}
		JSONObject community = store.find("communities", "ID", customer.optInt("CommunityID"));
		JSONObject reply = Store.put(Reply.ok(), "ClientCode", clientCode);
		return Store.put(reply, "ClientCodeToShow", (community == null ? "" : community.optString("Name") + " ") + clientCode);
	}
}
