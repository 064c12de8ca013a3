package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** Part of the stand-in for the vendor's SOAP back end: GetFleaMarketCategoryList, the goods categories. */
class GetFleaMarketCategoryList implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONArray items = new JSONArray();
		for (JSONObject row : store.rows("fleaMarketCategories")) {
			items.put(Store.put(Store.put(new JSONObject(), "ID", row.optInt("ID")), "Name", row.optString("Name")));
		}
		return Store.put(Reply.ok(), "Items", items);
	}
}
