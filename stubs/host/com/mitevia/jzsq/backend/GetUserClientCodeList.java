package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetUserClientCodeList. Every customer
 * number the user has bound, the current one marked.
 */
class GetUserClientCodeList implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Customers.user(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		JSONArray items = new JSONArray();
		for (String code : Customers.codes(user)) {
			JSONObject customer = store.find("customers", "ClientCode", code);
			if (customer == null) {
				continue;
			}
			JSONObject item = new JSONObject();
			Store.put(item, "ClientCodeToShow", code);
			Store.put(item, "Name", customer.optString("Name"));
			Store.put(item, "Phone", customer.optString("Phone"));
			Store.put(item, "IDNumber", customer.optString("IDNumber"));
			Store.put(item, "CommunityName", Customers.communityName(store, customer));
			Store.put(item, "ClientCodeWithCommunity", Customers.withCommunity(store, customer));
			Store.put(item, "IsCurrent", code.equals(user.optString("CurrentClientCode")));
			Store.put(item, "PropertyCompanyID", Customers.propertyCompanyId(store, customer));
			items.put(item);
		}
		return Store.put(Reply.ok(), "ClientCodes", items);
	}
}
