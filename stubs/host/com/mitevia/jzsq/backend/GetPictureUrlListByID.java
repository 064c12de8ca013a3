package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetPictureUrlListByID, the pictures of one
 * picture group (the PictureID a goods post or house carries), in stored order.
 */
class GetPictureUrlListByID implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		int id = request.integer("ID", -1);
		JSONArray items = new JSONArray();
		for (JSONObject row : store.rows("pictures")) {
			if (row.optInt("PictureID") == id) {
				JSONObject item = new JSONObject();
				Store.put(item, "ImgUrl", row.optString("ImgUrl"));
				Store.put(item, "Content", row.optString("Content"));
				Store.put(item, "PictureID", id);
				items.put(item);
			}
		}
		return Store.put(Reply.ok(), "Items", items);
	}
}
