package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** Part of the stand-in for the vendor's SOAP back end: GetCityList. Every city served. */
class GetCityList implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONArray items = new JSONArray();
		for (JSONObject city : store.rows("cities")) {
			items.put(Store.put(Store.put(new JSONObject(), "Id", city.optInt("ID")), "Name", city.optString("Name")));
		}
		return Store.put(Reply.ok(), "Citys", items);
	}
}
