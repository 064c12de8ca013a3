package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetTollItemList, the fee items of a house's
 * community that may be paid in advance, with CanPay/Reason.
 */
class GetTollItemList implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = PropertyFees.user(store, request);
		if (user == null || PropertyFees.house(store, user, request.integer("houseId", 0)) == null) {
			return Store.put(Reply.fail("房间不存在"), "IsRightUser", "false");
		}
		JSONObject customer = store.find("customers", "ClientCode", user.optString("CurrentClientCode"));
		JSONArray items = new JSONArray();
		for (JSONObject item : store.rows("tollItems")) {
			if (item.optInt("CommunityID") == customer.optInt("CommunityID") && item.optBoolean("Prepay")) {
				items.put(Store.put(Store.put(new JSONObject(), "Id", item.optInt("ID")), "Name", item.optString("Name")));
			}
		}
		JSONObject reply = Reply.ok();
		Store.put(reply, "Items", items);
		Store.put(reply, "CanPay", items.length() > 0);
		Store.put(reply, "Reason", items.length() > 0 ? "" : "本小区暂不支持预缴");
		return reply;
	}
}
