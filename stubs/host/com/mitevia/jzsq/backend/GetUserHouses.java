package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetUserHouses. The houses of the user's
 * current customer number, for the room choosers; IsRightUser "false" when none is bound.
 */
class GetUserHouses implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject customer = Customers.current(store, Customers.user(request, store));
		if (customer == null) {
			return Customers.notBound();
		}
		JSONArray houses = customer.optJSONArray("Houses");
		JSONArray items = new JSONArray();
		for (int i = 0; houses != null && i < houses.length(); i++) {
			JSONObject house = houses.optJSONObject(i);
			JSONObject item = new JSONObject();
			Store.put(item, "Id", house.optString("ID"));
			Store.put(item, "Name", house.optString("Number"));
			items.put(item);
		}
		return Store.put(Reply.ok(), "Houses", items);
	}
}
