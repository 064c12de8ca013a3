package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetParkingCardsPayHistory, the user's
 * parking-card renewals paid from BeginTime to EndTime ("yyyy-MM-dd", both days included), with the
 * pay date and the name of the pay way.
 */
class GetParkingCardsPayHistory implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		String begin = request.text("BeginTime");
		String end = request.text("EndTime");
		JSONArray list = new JSONArray();
		for (JSONObject pay : store.rows("cardPayHistory")) {
			String date = pay.optString("PayDate");
			if (pay.optInt("UserId") == request.integer("userid", 0) && date.compareTo(begin) >= 0 && date.compareTo(end) <= 0) {
				JSONObject item = new JSONObject();
				for (String key : new String[] {"PayNumber", "CardNumber", "PayState", "PayTotal", "HandlingCharges", "ProcessState"}) {
					Store.put(item, key, pay.opt(key));
				}
				Store.put(item, "PayDate", date);
				Store.put(item, "PayWay", PropertyFees.payWayName(pay.optString("PayWay")));
				list.put(item);
			}
		}
		return Store.put(Reply.ok(), "History", list);
	}
}
