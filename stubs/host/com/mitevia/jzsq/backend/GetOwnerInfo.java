package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetOwnerInfo, the owner of the user's current
 * customer number: name, community, first house and whether the user is property staff.
 */
class GetOwnerInfo implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Residents.user(store, request);
		JSONObject customer = Residents.customer(store, user);
		if (customer == null) {
			return Residents.notBound();
		}
		JSONObject house = customer.optJSONArray("Houses").optJSONObject(0);
		JSONObject reply = Reply.ok();
		Store.put(reply, "FullName", customer.optString("Name"));
		Store.put(reply, "CommunityName", Residents.community(store, customer).optString("Name"));
		Store.put(reply, "Address", house == null ? "" : house.optString("Number"));
		return Store.put(reply, "IsCompanyMember", user.optBoolean("IsCompanyMember"));
	}
}
