package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetPhoneByUserID, the property phone of the
 * community of the user's current customer number ("" when none is bound).
 */
class GetPhoneByUserID implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Customers.user(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		JSONObject community = Customers.community(store, Customers.current(store, user));
		return Store.put(Reply.ok(), "PhoneNum", community == null ? "" : community.optString("PropertyPhone"));
	}
}
