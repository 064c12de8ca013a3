package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetRentalHouseList, one page of the houses
 * to rent, top ones first, then newest: of one community unless commID is 0, filtered by rent,
 * area and room type (0 or an absent bound means no filter).
 */
class GetRentalHouseList implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		int community = request.integer("commID", 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : store.rows("rentalHouses")) {
			if ((community == 0 || row.optInt("CommunityID") == community)
					&& Market.inRange(row.optDouble("Rent"), request, "minRent", "maxRent")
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
			for (String key : new String[] { "ID", "RoomArea", "RoomType", "IsTop", "RentType", "Rent", "RentStyle" }) {
				Store.put(item, key, row.opt(key));
			}
			Store.put(item, "CommunityName", Market.communityName(store, row.optInt("CommunityID")));
			Store.put(item, "PictureUrl", Market.firstPicture(store, row.optInt("PictureID")));
			items.put(item);
		}
		return Store.put(Reply.ok(), "Items", items);
	}
}
