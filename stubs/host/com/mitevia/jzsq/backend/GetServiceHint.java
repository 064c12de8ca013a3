package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetServiceHint, the repair notice of the
 * community of the user's current customer number (table "serviceHints"; "" when it has none).
 */
class GetServiceHint implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = store.find("users", "UserId", request.integer("UserID", 0));
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		JSONObject customer = Bills.customer(user, store);
		JSONObject hint = customer == null ? null : store.find("serviceHints", "CommunityID", customer.optInt("CommunityID"));
		return Store.put(Reply.ok(), "Hint", hint == null ? "" : hint.optString("Hint"));
	}
}
