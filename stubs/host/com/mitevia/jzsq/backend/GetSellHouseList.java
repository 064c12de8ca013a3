package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetSellHouseList, one page of the houses
 * for sale, top ones first, then newest: of one community unless commID is 0, filtered by total
 * price (万元), area and room type (0 or an absent bound means no filter).
 */
class GetSellHouseList implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		int community = request.integer("commID", 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : store.rows("sellHouses")) {
			if ((community == 0 || row.optInt("CommunityID") == community)
					&& Market.inRange(row.optDouble("TPrice"), request, "minTotalPrice", "maxTotalPrice")
					&& Market.inRange(row.optDouble("RoomArea"), request, "minArea", "maxArea")
					&& Market.ofRoomType(row.optInt("RoomType"), request)) {
				rows.add(row);
			}
		}
		JSONArray items = new JSONArray();
		JSONArray page = Market.page(rows, request.integer("pageIndex", 0));
		for (int i = 0; i < page.length(); i++) {
			JSONObject row = page.optJSONObject(i);
			JSONObject item = new JSONObject();
			for (String key : new String[] { "ID", "RoomArea", "RoomType", "IsTop" }) {
				Store.put(item, key, row.opt(key));
			}
			Store.put(item, "CommunityName", Market.communityName(store, row.optInt("CommunityID")));
			Store.put(item, "TotalPrice", row.optInt("TPrice"));
			Store.put(item, "AreaName", Market.areaName(store, row.optInt("CommunityID")));
			Store.put(item, "PictureUrl", Market.firstPicture(store, row.optInt("PictureID")));
			items.put(item);
		}
		return Store.put(Reply.ok(), "Items", items);
	}
}
