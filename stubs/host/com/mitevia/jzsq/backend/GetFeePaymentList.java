package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetFeePaymentList, one page (ten, newest
 * first) of the user's orders that are not cancelled.
 */
class GetFeePaymentList implements Method {

	static final int PAGE_SIZE = 10;

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		int userId = request.integer("UserId", -1);
		List<JSONObject> orders = new ArrayList<JSONObject>();
		for (JSONObject order : store.rows("payments")) {
			if (order.optInt("UserId") == userId && order.optInt("State") != 2) {
				orders.add(0, order);
			}
		}
		JSONArray payments = new JSONArray();
		int first = request.integer("PageIndex", 0) * PAGE_SIZE;
		for (int i = first; i < orders.size() && i < first + PAGE_SIZE; i++) {
			JSONObject order = orders.get(i);
			JSONObject item = new JSONObject();
			Store.put(item, "PaymentId", order.optInt("PaymentId"));
			Store.put(item, "Number", order.optString("Number"));
			Store.put(item, "CreateTime", Reply.date(Reply.time(order.optString("CreateTime"))));
			Store.put(item, "Amount", order.optDouble("Amount"));
			Store.put(item, "Type", order.optInt("Type"));
			Store.put(item, "State", order.optInt("State"));
			Store.put(item, "PayTime", order.optString("PayTime").isEmpty() ? "" : Reply.date(Reply.time(order.optString("PayTime"))));
			Store.put(item, "UseIntegral", order.optInt("UseIntegral"));
			payments.put(item);
		}
		return Store.put(Reply.ok(), "Payments", payments);
	}
}
