package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetBindCarInfo, the user's bound cars
 * (BindCars with CarId, CarNum, IsLock) and the phone number lock codes are texted to.
 */
class GetBindCarInfo implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = store.find("users", "UserId", request.integer("UserId", 0));
		JSONObject reply = Store.put(Reply.ok(), "PhoneNum", user == null ? "" : user.optString("PhoneNumber"));
		return Store.put(reply, "BindCars", Parking.boundCars(store, request.integer("UserId", 0), "CarId"));
	}
}
