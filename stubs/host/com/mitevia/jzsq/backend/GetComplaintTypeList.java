package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetComplaintTypeList, the complaint types
 * (Number, Name) of the community of the user's current customer number (table "complaintTypes";
 * CommunityID 0 is every community's).
 */
class GetComplaintTypeList implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Bills.user(request, store);
		JSONObject customer = user == null ? null : Bills.customer(user, store);
		if (customer == null) {
			return Store.put(Reply.fail("您还没有绑定客户号，请先绑定"), "IsRightUser", "false");
		}
		JSONArray items = new JSONArray();
		for (JSONObject type : store.rows("complaintTypes")) {
			if (type.optInt("CommunityID") == 0 || type.optInt("CommunityID") == customer.optInt("CommunityID")) {
				items.put(Store.put(Store.put(new JSONObject(), "Number", type.optString("Number")), "Name",
						type.optString("Name")));
			}
		}
		return Store.put(Store.put(Reply.ok(), "IsRightUser", "true"), "Items", items);
	}
}
