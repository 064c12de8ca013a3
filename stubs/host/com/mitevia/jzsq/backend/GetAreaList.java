package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** Part of the stand-in for the vendor's SOAP back end: GetAreaList. The districts of one city. */
class GetAreaList implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		int cityId = request.integer("CityId", 0);
		JSONArray items = new JSONArray();
		for (JSONObject area : store.rows("areas")) {
			if (area.optInt("CityID") == cityId) {
				items.put(Store.put(Store.put(new JSONObject(), "Id", area.optInt("ID")), "Name", area.optString("Name")));
			}
		}
		return Store.put(Reply.ok(), "Areas", items);
	}
}
