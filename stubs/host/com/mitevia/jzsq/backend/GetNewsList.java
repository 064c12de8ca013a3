package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetNewsList, one page (ten rows, newest
 * first) of the news of a community and of all communities. typeName is a news type such as
 * "tzgg"; 0 or none means every type.
 */
class GetNewsList implements Method {

	static final int PAGE_SIZE = 10;

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		String type = request.text("typeName");
		int community = request.integer("communityID", 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject news : store.rows("news")) {
			boolean ofType = type.isEmpty() || "0".equals(type) || type.equals(news.optString("Type"));
			boolean inCommunity = news.optInt("CommunityID") == 0 || news.optInt("CommunityID") == community;
			if (ofType && inCommunity) {
				rows.add(news);
			}
		}
		rows.sort((a, b) -> b.optString("Date").compareTo(a.optString("Date")));
		JSONArray list = new JSONArray();
		int first = request.integer("pageNumber", 0) * PAGE_SIZE;
		for (int i = first; i < rows.size() && i < first + PAGE_SIZE; i++) {
			list.put(News.item(rows.get(i)));
		}
		return Store.put(Reply.ok(), "List", list);
	}
}
