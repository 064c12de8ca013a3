package com.mitevia.jzsq.backend;

import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: VisitorAuthorize, a resident lets a visitor
 * into one of their houses on a day. The authorisation is kept with a six-digit password and a QR
 * code the doors accept on that day.
 */
class VisitorAuthorize implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject user = Residents.user(store, request);
		JSONObject customer = Residents.customer(store, user);
		if (customer == null) {
			return Residents.notBound();
		}
		JSONObject house = Residents.house(customer, request.text("HouseId"));
		if (house == null) {
			return Reply.fail("房间不存在");
		}
		if (request.text("vName").isEmpty()) {
			return Reply.fail("被授权人姓名不能为空");
		}
		long time = Reply.time(request.text("vTime"));
		JSONObject row = new JSONObject();
		Store.put(row, "ID", store.nextId("visitorAuthorizations", "ID"));
		Store.put(row, "UserId", user.optInt("UserId"));
		Store.put(row, "ClientCode", customer.optString("ClientCode"));
		Store.put(row, "OwnerName", customer.optString("Name"));
		Store.put(row, "CommunityName", Residents.community(store, customer).optString("Name"));
		Store.put(row, "HouseId", house.optInt("ID"));
		Store.put(row, "HouseName", Residents.houseName(store, customer, house));
		Store.put(row, "VisitName", request.text("vName"));
		Store.put(row, "VisitTime", time);
		Store.put(row, "VisitPhone", request.text("vPhone"));
		Store.put(row, "VisitPersonID", request.text("vPersonID"));
		Store.put(row, "VisitReason", request.text("vReason"));
		Store.put(row, "VisitPwd", String.format("%06d", new Random().nextInt(1000000)));
		Store.put(row, "QRCode", "JZV" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
		store.add("visitorAuthorizations", row);
		JSONObject reply = item(row);
		Store.put(reply, "IsSuccess", true);
		return Store.put(reply, "ErrorMessage", "");
	}

	/** A stored authorisation as the app reads it. */
	static JSONObject item(JSONObject row) {
		JSONObject item = new JSONObject();
		Store.put(item, "ID", row.optInt("ID"));
		for (String key : new String[] {"OwnerName", "VisitName", "VisitReason", "VisitPhone", "VisitPersonID",
				"HouseName", "CommunityName", "VisitPwd", "QRCode"}) {
			Store.put(item, key, row.optString(key));
		}
		return Store.put(item, "VisitTime", Reply.date(row.optLong("VisitTime")));
	}
}
