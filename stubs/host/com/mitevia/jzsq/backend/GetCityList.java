package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** Part of the stand-in for the vendor's SOAP back end: GetCityList, the cities served. */
class GetCityList implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONArray citys = new JSONArray();
		for (JSONObject row : store.rows("cities")) {
			citys.put(Store.put(Store.put(new JSONObject(), "Id", row.optInt("ID")), "Name", row.optString("Name")));
		}
		return Store.put(Reply.ok(), "Citys", citys);
	}
}
