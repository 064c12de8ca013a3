package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetMyMonthCards, the month cards bound to
 * the user (MonthCardList with ID, CardNo, CarNo, LimitedTime).
 */
class GetMyMonthCards implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONArray list = new JSONArray();
		for (JSONObject card : store.rows("monthCards")) {
			if (card.optInt("UserId") == request.integer("UserId", 0)) {
				JSONObject item = new JSONObject();
				Store.put(item, "ID", card.optInt("ID"));
				Store.put(item, "CardNo", card.optString("CardNo"));
				Store.put(item, "CarNo", card.optString("CarNo"));
				Store.put(item, "LimitedTime", card.optString("LimitedTime"));
				list.put(item);
			}
		}
		return Store.put(Reply.ok(), "MonthCardList", list);
	}
}
