package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** Part of the stand-in for the vendor's SOAP back end: GetCommunityList, the communities of one district. */
class GetCommunityList implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONArray communitys = new JSONArray();
		JSONObject area = store.find("areas", "ID", request.integer("AreaId", -1));
		JSONArray ids = area == null ? new JSONArray() : area.optJSONArray("Communities");
		for (int i = 0; i < ids.length(); i++) {
			int id = ids.optInt(i);
			communitys.put(Store.put(Store.put(new JSONObject(), "Id", id), "Name", Market.communityName(store, id)));
		}
		return Store.put(Reply.ok(), "Communitys", communitys);
	}
}
