package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/** Part of the stand-in for the vendor's SOAP back end: GetRentalHouseByID, one house to rent. */
class GetRentalHouseByID implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject row = store.find("rentalHouses", "ID", request.integer("ID", -1));
		if (row == null) {
			return Reply.fail("该房源不存在或已下架");
		}
		JSONObject reply = Reply.ok();
		for (String key : new String[] { "ID", "PictureID", "RoomType", "RoomArea", "Floor", "Decoration",
				"Orientation", "PhoneNum", "Remarks", "Rent", "RentStyle", "RentType" }) {
			Store.put(reply, key, row.opt(key));
		}
		Store.put(reply, "CommunityName", Market.communityName(store, row.optInt("CommunityID")));
		return reply;
	}
}
