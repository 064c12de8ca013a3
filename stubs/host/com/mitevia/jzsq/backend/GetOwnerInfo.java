package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetOwnerInfo. The user's owner details as
 * the current customer number gives them (its owner name, community and first house).
 */
class GetOwnerInfo implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Customers.user(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		JSONObject customer = Customers.current(store, user);
		JSONObject reply = Reply.ok();
		Store.put(reply, "FullName", customer == null ? user.optString("FullName") : customer.optString("Name"));
		Store.put(reply, "PhoneNumber", user.optString("PhoneNumber"));
		Store.put(reply, "UserName", user.optString("UserName"));
		Store.put(reply, "CommunityName", Customers.communityName(store, customer));
		Store.put(reply, "ClientCode", customer == null ? "" : customer.optString("ClientCode"));
		JSONArray houses = customer == null ? null : customer.optJSONArray("Houses");
		Store.put(reply, "Address", houses == null || houses.length() == 0 ? "" : houses.optJSONObject(0).optString("Number"));
		return Store.put(reply, "IsCompanyMember", user.optBoolean("IsCompanyMember"));
	}
}
