package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetDefaultElectroniceContent, the content an
 * e-invoice for the user's parking payments in PaymentIdList carries: 停车费 for parking fees
 * (fromtype 1), 月卡费 for month-card renewals (fromtype 2), both when the payments hold both.
 */
class GetDefaultElectroniceContent implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONArray ids = request.json().optJSONArray("PaymentIdList");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject payment = store.find("parkPayments", "id", ids.optString(i));
			if (payment == null || payment.optInt("UserId") != request.integer("UserId", 0)) {
				return Reply.fail("缴费记录不存在");
			}
		}
		return Store.put(Reply.ok(), "content", content(store, ids));
	}

	static String content(Store store, JSONArray ids) {
		String content = "";
		for (int i = 0; ids != null && i < ids.length(); i++) {
			String kind = store.find("parkPayments", "id", ids.optString(i)).optInt("fromtype") == 2 ? "月卡费" : "停车费";
			content = content.contains(kind) ? content : content.isEmpty() ? kind : content + "、" + kind;
		}
		return content;
	}
}
