package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetHousesByClientCode. The houses of one of
 * the user's bound customer numbers.
 */
class GetHousesByClientCode implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Customers.user(request, store);
		String clientCode = request.text("ClientCode");
		if (!Customers.isBound(user, clientCode)) {
			return Reply.fail("未绑定该客户号");
		}
		JSONObject customer = store.find("customers", "ClientCode", clientCode);
		JSONArray houses = customer.optJSONArray("Houses");
		JSONArray items = new JSONArray();
		for (int i = 0; houses != null && i < houses.length(); i++) {
			JSONObject house = houses.optJSONObject(i);
			JSONObject item = new JSONObject();
			Store.put(item, "ID", house.optString("ID"));
			Store.put(item, "Number", house.optString("Number"));
			Store.put(item, "SimpleHouseNumber", house.optString("SimpleHouseNumber"));
			Store.put(item, "BuildName", house.optString("BuildName"));
			Store.put(item, "CommunityName", Customers.communityName(store, customer));
			items.put(item);
		}
		return Store.put(Reply.ok(), "Houses", items);
	}
}
