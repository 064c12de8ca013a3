package com.mitevia.jzsq.backend;

import java.util.Random;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: CreateVisitBill, a visitor pass for one of
 * the resident's houses: visitors, time ("yyyy-MM-dd HH:mm"), reason and cars. It is kept with an
 * eight-digit access code the gate accepts.
 */
class CreateVisitBill implements Method {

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
		if (request.text("vName").isEmpty() || request.integer("vNum", 0) < 1) {
			return Reply.fail("访客姓名和人数不能为空");
		}
		String time = request.text("vTime");
		JSONObject row = new JSONObject();
		Store.put(row, "ID", store.nextId("visitBills", "ID"));
		Store.put(row, "UserId", user.optInt("UserId"));
		Store.put(row, "AccessCode", String.format("%08d", new Random().nextInt(100000000)));
		Store.put(row, "VisitTime", Reply.time(time.length() == 16 ? time + ":00" : time));
		Store.put(row, "VisitName", request.text("vName"));
		Store.put(row, "VisitNum", request.integer("vNum", 0));
		Store.put(row, "VisitReason", request.text("vReason"));
		Store.put(row, "HouseId", house.optInt("ID"));
		Store.put(row, "HouseName", house.optString("Number"));
		Store.put(row, "CommunityName", Residents.community(store, customer).optString("Name"));
		Store.put(row, "OwnerName", customer.optString("Name"));
		boolean car = request.json().optBoolean("IsCar");
		Store.put(row, "IsCar", car);
		Store.put(row, "CarNo", car ? request.text("CarNo") : "");
		store.add("visitBills", row);
		JSONObject reply = item(row);
		Store.put(reply, "IsSuccess", true);
		return Store.put(reply, "ErrorMessage", "");
	}

	/** A stored pass as the app reads it. */
	static JSONObject item(JSONObject row) {
		JSONObject item = new JSONObject();
		Store.put(item, "ID", row.optInt("ID"));
		for (String key : new String[] {"AccessCode", "VisitName", "VisitReason", "HouseName", "CommunityName",
				"OwnerName", "CarNo"}) {
			Store.put(item, key, row.optString(key));
		}
		Store.put(item, "VisitNum", row.optInt("VisitNum"));
		Store.put(item, "IsCar", row.optBoolean("IsCar"));
		return Store.put(item, "VisitTime", Reply.date(row.optLong("VisitTime")));
	}
}
