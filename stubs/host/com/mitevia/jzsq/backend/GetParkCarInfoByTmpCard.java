package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetParkCarInfoByTmpCard, the unpaid stays
 * entered with this temporary card, each with its fee.
 */
class GetParkCarInfoByTmpCard implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		String cardNo = request.text("CardNo");
		JSONArray list = new JSONArray();
		for (JSONObject entry : store.rows("parkEntries")) {
			if (!cardNo.isEmpty() && !entry.optBoolean("Paid") && entry.optString("CardNo").equalsIgnoreCase(cardNo)) {
				list.put(Parking.carInfo(store, entry));
			}
		}
		return Store.put(Reply.ok(), "CarInfoList", list);
	}
}
