package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetMonthCardByCarNumOrCardNo, the month
 * cards not yet bound whose card number or plate is KeyWord (MonthCardList with id, cardNo, carNo,
 * parkName).
 */
class GetMonthCardByCarNumOrCardNo implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		String keyWord = request.text("KeyWord");
		JSONArray list = new JSONArray();
		for (JSONObject card : store.rows("monthCards")) {
			boolean matches = keyWord.equalsIgnoreCase(card.optString("CardNo")) || keyWord.equalsIgnoreCase(card.optString("CarNo"));
			if (matches && card.optInt("UserId") == 0) {
				JSONObject lot = store.find("parkingLots", "ID", card.optInt("LotID"));
				JSONObject item = new JSONObject();
				Store.put(item, "id", card.optInt("ID"));
				Store.put(item, "cardNo", card.optString("CardNo"));
				Store.put(item, "carNo", card.optString("CarNo"));
				Store.put(item, "parkName", lot == null ? "" : lot.optString("Name"));
				list.put(item);
			}
		}
		return Store.put(Reply.ok(), "MonthCardList", list);
	}
}
