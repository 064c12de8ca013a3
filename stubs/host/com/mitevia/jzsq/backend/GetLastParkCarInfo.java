package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetLastParkCarInfo, the fee of the user's
 * car now in a car park (the latest entry among the user's bound cars). CarNo "-1" means no car is
 * bound; a bound car that is not parked fails with "不在停车场" and its plate.
 */
class GetLastParkCarInfo implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONArray cars = Parking.boundCars(store, request.integer("UserId", 0), "CarID");
		if (cars.length() == 0) {
			return Store.put(Reply.ok(), "CarNo", "-1");
		}
		JSONObject last = null;
		for (int i = 0; i < cars.length(); i++) {
			JSONObject stay = Parking.stayOf(store, cars.getJSONObject(i).optString("CarNum"));
			if (stay != null && (last == null || stay.optString("InTime").compareTo(last.optString("InTime")) > 0)) {
				last = stay;
			}
		}
		if (last == null) {
			return Store.put(Reply.fail("您的车辆不在停车场"), "CarNo", cars.getJSONObject(0).optString("CarNum"));
		}
		JSONObject reply = Store.put(Reply.ok(), "CarNo", last.optString("CarNum"));
		return Store.put(reply, "CarInfo", Parking.carInfo(store, last));
	}
}
