package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetUserHouses, the houses of the user's
 * current customer number as {Id, Name}. A user with no bound customer number is refused with
 * IsRightUser "false".
 */
class GetUserHouses implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = PropertyFees.user(store, request);
		if (user == null || store.find("customers", "ClientCode", user.optString("CurrentClientCode")) == null) {
			return Store.put(Reply.fail("您还没有绑定客户号"), "IsRightUser", "false");
		}
		JSONArray houses = new JSONArray();
		for (JSONObject house : PropertyFees.houses(store, user)) {
			houses.put(Store.put(Store.put(new JSONObject(), "Id", house.optInt("ID")), "Name", house.optString("Number")));
		}
		return Store.put(Store.put(Reply.ok(), "IsRightUser", "true"), "Houses", houses);
	}
}
