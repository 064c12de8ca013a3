package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetMyFleaMarketList, all the flea-market
 * posts of one user, checked or not, newest first, with their check and deal status.
 */
class GetMyFleaMarketList implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : store.rows("fleaMarket")) {
			if (row.optInt("UserId") == request.integer("UserId", -1)) {
				rows.add(row);
			}
		}
		rows.sort((a, b) -> b.optString("PublishTime").compareTo(a.optString("PublishTime")));
		JSONArray items = new JSONArray();
		for (JSONObject row : rows) {
			items.put(Market.goods(row, store));
		}
		return Store.put(Reply.ok(), "Items", items);
	}
}
