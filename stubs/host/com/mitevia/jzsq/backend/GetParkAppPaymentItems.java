package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetParkAppPaymentItems, the pay ways
 * offered for a parking fee; none for a stay that is not found or already paid.
 */
class GetParkAppPaymentItems implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject entry = store.find("parkEntries", "ID", request.integer("CarId", 0));
		if (entry == null || entry.optBoolean("Paid")) {
			return Reply.fail("没有待缴的停车费");
		}
		return Store.put(Reply.ok(), "methods", store.setting("parkSettings").optString("PayMethods"));
	}
}
