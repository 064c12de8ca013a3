package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** Part of the stand-in for the vendor's SOAP back end: GetCommunityList. The communities of one district. */
class GetCommunityList implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject area = store.find("areas", "ID", request.integer("AreaId", 0));
		JSONArray ids = area == null ? null : area.optJSONArray("CommunityIDs");
		JSONArray items = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject community = store.find("communities", "ID", ids.optInt(i));
			if (community != null) {
				items.put(Store.put(Store.put(new JSONObject(), "Id", community.optInt("ID")), "Name", community.optString("Name")));
			}
		}
		return Store.put(Reply.ok(), "Communitys", items);
	}
}
