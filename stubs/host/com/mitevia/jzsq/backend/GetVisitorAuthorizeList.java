package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetVisitorAuthorizeList, the user's visitor
 * authorisations newest first, ten a page (pageIndex from 0).
 */
class GetVisitorAuthorizeList implements Method {

	static final int PAGE_SIZE = 10;

	@Override
	public JSONObject call(Request request, Store store) {
		int userId = request.integer("UserId", 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : store.rows("visitorAuthorizations")) {
			if (row.optInt("UserId") == userId) {
				rows.add(0, row);
			}
		}
		JSONArray items = new JSONArray();
		int first = request.integer("pageIndex", 0) * PAGE_SIZE;
		for (int i = first; i < rows.size() && i < first + PAGE_SIZE; i++) {
			items.put(VisitorAuthorize.item(rows.get(i)));
		}
		JSONObject reply = Reply.ok();
		Store.put(reply, "Total", rows.size());
		return Store.put(reply, "Items", items);
	}
}
