package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: LockCar, locks (Type 0) or unlocks (Type 1)
 * the user's car with this plate once the code texted to PhoneNum is given.
 */
class LockCar implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		String code = store.lastSmsCode(request.text("PhoneNum"));
		if (code == null || !code.equals(request.text("Code"))) {
			return Reply.fail("验证码错误");
		}
		JSONObject car = store.find("cars", "CarNum", request.text("CarNo"));
		if (car == null || car.optInt("UserId") != request.integer("UserId", 0)) {
			return Reply.fail("没有找到该车辆");
		}
		Store.put(car, "IsLock", request.integer("Type", 0) == 0);
		return Reply.ok();
	}
}
