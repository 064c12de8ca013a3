package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetParkingCards, the user's parking cards
 * (renewable month cards) with their plate, tariff, space and last payment.
 */
class GetParkingCards implements Method {

	private static final String[] KEYS = {"CardNumber", "License", "TollStandard", "ParkingNum", "LastPaidDate", "LastExpireCount"};

	@Override
	public JSONObject call(Request request, Store store) {
		JSONArray list = new JSONArray();
		for (JSONObject card : store.rows("parkingCards")) {
			if (card.optInt("UserId") == request.integer("userid", 0)) {
				JSONObject item = new JSONObject();
				for (String key : KEYS) {
					Store.put(item, key, card.optString(key));
				}
				list.put(item);
			}
		}
		if (list.length() == 0) {
			return Reply.fail("没有停车卡");
		}
		return Store.put(Reply.ok(), "ParkingCards", list);
	}
}
