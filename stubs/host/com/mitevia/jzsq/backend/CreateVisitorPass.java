package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: CreateVisitorPass, a car park pass for a
 * visitor's car (CarNo) at a car park (ParkingLot) for a visit time (VisitTime) that the user asks
 * for; it is kept with the time it was asked for.
 */
class CreateVisitorPass implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Users.byId(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		if (request.text("CarNo").isEmpty()) {
			return Reply.fail("车牌号不能为空");
		}
		JSONObject pass = new JSONObject();
		Store.put(pass, "ID", store.nextId("visitorPasses", "ID"));
		Store.put(pass, "UserId", user.optInt("UserId"));
		Store.put(pass, "CarNo", request.text("CarNo"));
		Store.put(pass, "VisitTime", request.text("VisitTime"));
		Store.put(pass, "ParkingLot", request.text("ParkingLot"));
		Store.put(pass, "CreateTime", Bills.now());
		store.add("visitorPasses", pass);
		return Reply.ok();
	}
}
