package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetParkingCardTollList, the renewal periods
 * of one of the user's parking cards: months, gift months (Charge "n.0"), amount, handling charge
 * (the service's rate on the amount) and their total; CanPay/Reason say whether the card may be
 * renewed online.
 */
class GetParkingCardTollList implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject card = store.find("parkingCards", "CardNumber", request.text("CardNumber"));
		if (card == null || card.optInt("UserId") != request.integer("UserId", 0)) {
			return Reply.fail("没有找到该停车卡");
		}
		JSONArray items = new JSONArray();
		for (JSONObject toll : store.rows("cardTolls")) {
			if (toll.optString("CardNumber").equals(card.optString("CardNumber"))) {
				double amount = toll.optDouble("Amount");
				double handling = GetHandlingCharge.of(store, amount);
				JSONObject item = new JSONObject();
				Store.put(item, "MonthCount", toll.optString("MonthCount"));
				Store.put(item, "Charge", toll.optString("Charge"));
				Store.put(item, "Amount", amount);
				Store.put(item, "HandlingCharge", handling);
				Store.put(item, "TotalAmount", Math.round((amount + handling) * 100) / 100.0);
				items.put(item);
			}
		}
		JSONObject reply = Store.put(Reply.ok(), "TollItems", items);
		Store.put(reply, "CanPay", card.optBoolean("CanPay"));
		return Store.put(reply, "Reason", card.optString("Reason"));
	}
}
