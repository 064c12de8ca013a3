package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetUserHouses, the houses of the user's
 * current customer number (id and community plus house number).
 */
class GetUserHouses implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject customer = Residents.customer(store, Residents.user(store, request));
		if (customer == null) {
			return Residents.notBound();
		}
		JSONArray houses = new JSONArray();
		JSONArray rows = customer.optJSONArray("Houses");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject item = new JSONObject();
			Store.put(item, "Id", String.valueOf(rows.optJSONObject(i).optInt("ID")));
			Store.put(item, "Name", Residents.houseName(store, customer, rows.optJSONObject(i)));
			houses.put(item);
		}
		return Store.put(Reply.ok(), "Houses", houses);
	}
}
