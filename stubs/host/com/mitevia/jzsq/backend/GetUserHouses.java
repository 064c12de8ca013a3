package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetUserHouses, the houses of the user's
 * current customer number (Id, Name). A user with no customer number bound gets IsRightUser
 * "false".
 */
class GetUserHouses implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Bills.user(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		JSONObject customer = Bills.customer(user, store);
		if (customer == null) {
			return Store.put(Reply.fail("您还没有绑定客户号，请先绑定"), "IsRightUser", "false");
		}
		JSONArray houses = new JSONArray();
		JSONArray owned = customer.optJSONArray("Houses");
		for (int i = 0; owned != null && i < owned.length(); i++) {
			JSONObject house = owned.optJSONObject(i);
			houses.put(Store.put(Store.put(new JSONObject(), "Id", String.valueOf(house.optInt("ID"))), "Name",
					house.optString("Number")));
		}
		return Store.put(Store.put(Reply.ok(), "IsRightUser", "true"), "Houses", houses);
	}
}
