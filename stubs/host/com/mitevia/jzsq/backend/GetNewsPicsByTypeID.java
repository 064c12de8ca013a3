package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetNewsPicsByTypeID, the banner pictures of
 * one screen (TypeID) for a community: those placed in that community and those placed in every
 * community (CommunityID 0), in stored order.
 */
class GetNewsPicsByTypeID implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		int typeId = request.integer("TypeID", 0);
		int communityId = request.integer("communityID", 0);
		JSONArray list = new JSONArray();
		for (JSONObject picture : store.rows("newsPictures")) {
			int pictureCommunity = picture.optInt("CommunityID");
			if (picture.optInt("TypeID") == typeId && (pictureCommunity == 0 || pictureCommunity == communityId)) {
				JSONObject item = new JSONObject();
				Store.put(item, "PicUrl", picture.optString("PicUrl"));
				Store.put(item, "LinkContentID", String.valueOf(picture.optInt("LinkContentID")));
				Store.put(item, "LinkUrl", picture.optString("LinkUrl"));
				list.put(item);
			}
		}
		return Store.put(Reply.ok(), "List", list);
	}
}
