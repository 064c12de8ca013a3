package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** Part of the stand-in for the vendor's SOAP back end: GetAreaList, the districts of one city. */
class GetAreaList implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONArray areas = new JSONArray();
		for (JSONObject row : store.rows("areas")) {
			if (row.optInt("CityID") == request.integer("CityId", -1)) {
				areas.put(Store.put(Store.put(new JSONObject(), "Id", row.optInt("ID")), "Name", row.optString("Name")));
			}
		}
		return Store.put(Reply.ok(), "Areas", areas);
	}
}
