package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetPhoneList, the phone numbers of one kind
 * (PhoneType 1 = community service phones, 2 = contact us) for a community: its own and those of
 * every community (CommunityID 0).
 */
class GetPhoneList implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		int community = request.integer("communityID", 0);
		JSONArray items = new JSONArray();
		for (JSONObject row : store.rows("phones")) {
			if (row.optInt("PhoneType") == request.integer("PhoneType", 1)
					&& (row.optInt("CommunityID") == 0 || row.optInt("CommunityID") == community)) {
				items.put(Store.put(Store.put(new JSONObject(), "Name", row.optString("Name")), "Phone", row.optString("Phone")));
			}
		}
		return Store.put(Reply.ok(), "Items", items);
	}
}
