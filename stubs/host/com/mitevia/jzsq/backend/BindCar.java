package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: BindCar, binds a plate to the user; a plate
 * bound already (by anyone) is refused.
 */
class BindCar implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		String carNo = request.text("CarNo");
		if (carNo.isEmpty()) {
			return Reply.fail("车牌号不能为空");
		}
		if (store.find("cars", "CarNum", carNo) != null) {
			return Reply.fail("该车牌已被绑定");
		}
		JSONObject car = new JSONObject();
		Store.put(car, "CarID", store.nextId("cars", "CarID"));
		Store.put(car, "UserId", request.integer("UserId", 0));
		Store.put(car, "CarNum", carNo);
		Store.put(car, "IsLock", false);
		store.add("cars", car);
		return Reply.ok();
	}
}
