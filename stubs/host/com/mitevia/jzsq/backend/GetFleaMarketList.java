package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetFleaMarketList, one page of the checked
 * (approved) flea-market posts, newest first: of the user's community when IsCurrent, of one
 * category unless CategoryID is 0.
 */
class GetFleaMarketList implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		boolean current = !"false".equals(request.text("IsCurrent"));
		int community = request.integer("communityID", 0);
		int category = request.integer("CategoryID", 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : store.rows("fleaMarket")) {
			if (row.optInt("Checked") == 1 && row.optInt("MarketType") == request.integer("MarketType", 0)
					&& (!current || row.optInt("CommunityID") == community)
					&& (category <= 0 || row.optInt("CategoryID") == category)) {
				rows.add(row);
			}
		}
		JSONArray items = new JSONArray();
		JSONArray page = Market.page(rows, request.integer("PageIndex", 0));
		for (int i = 0; i < page.length(); i++) {
			items.put(Market.goods(page.getJSONObject(i), store));
		}
		return Store.put(Reply.ok(), "Items", items);
	}
}
