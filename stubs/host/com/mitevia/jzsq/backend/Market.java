package com.mitevia.jzsq.backend;

import java.text.ParseException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: what the flea-market and house methods
 * share: a stored goods row as the app reads it, a page of rows, a community's name and the first
 * picture of a picture group.
 */
class Market {

	static final int PAGE_SIZE = 6;

	static JSONObject goods(JSONObject row, Store store) throws ParseException {
		JSONObject item = new JSONObject();
		for (String key : new String[] { "ID", "MarketType", "Price", "Title", "Description", "Fineness",
				"PictureID", "Checked", "Status", "LinkMan", "PhoneNum", "Visitors" }) {
			Store.put(item, key, row.opt(key));
		}
		JSONObject category = store.find("fleaMarketCategories", "ID", row.optInt("CategoryID"));
		Store.put(item, "CategoryName", category == null ? "" : category.optString("Name"));
		Store.put(item, "CommunityName", communityName(store, row.optInt("CommunityID")));
		Store.put(item, "PublishTime", Reply.date(Reply.time(row.optString("PublishTime"))));
		return item;
	}

	/** Newest first, the rows marked IsTop before the others. */
	static void sort(List<JSONObject> rows) {
		rows.sort((a, b) -> a.optBoolean("IsTop") != b.optBoolean("IsTop") ? (a.optBoolean("IsTop") ? -1 : 1)
				: b.optString("PublishTime").compareTo(a.optString("PublishTime")));
	}

	/** Page `page` (from 0) of the rows in that order, as the app's "Items". */
	static JSONArray page(List<JSONObject> rows, int page) {
		sort(rows);
		JSONArray items = new JSONArray();
		for (int i = page * PAGE_SIZE; i >= 0 && i < rows.size() && i < (page + 1) * PAGE_SIZE; i++) {
			items.put(rows.get(i));
		}
		return items;
	}

	static String communityName(Store store, int communityId) {
		JSONObject community = store.find("communities", "ID", communityId);
		return community == null ? "" : community.optString("Name");
	}

	/** The name of the district a community lies in, or "". */
	static String areaName(Store store, int communityId) {
		for (JSONObject area : store.rows("areas")) {
			JSONArray ids = area.optJSONArray("Communities");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				if (ids.optInt(i) == communityId) {
					return area.optString("Name");
				}
			}
		}
		return "";
	}

	static String firstPicture(Store store, int pictureId) {
		JSONObject picture = pictureId > 0 ? store.find("pictures", "PictureID", pictureId) : null;
		return picture == null ? "" : picture.optString("ImgUrl");
	}

	/** True when value lies in [min, max]; a min or max of 0 or less, or absent, sets no bound. */
	static boolean inRange(double value, Request request, String min, String max) {
		double low = request.number(min, 0), high = request.number(max, 0);
		return (low <= 0 || value >= low) && (high <= 0 || value <= high);
	}

	/** roomType 0 or absent: any; 1-5: that many rooms; 6: more than five. */
	static boolean ofRoomType(int rooms, Request request) {
		int type = request.integer("roomType", 0);
		return type <= 0 || (type == 6 ? rooms > 5 : rooms == type);
	}
}
