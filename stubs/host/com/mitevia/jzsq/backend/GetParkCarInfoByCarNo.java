package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetParkCarInfoByCarNo, the fee of the car
 * with this plate now in a car park.
 */
class GetParkCarInfoByCarNo implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject stay = Parking.stayOf(store, request.text("CarNo"));
		if (stay == null) {
			return Store.put(Reply.fail("车辆" + request.text("CarNo") + "不在停车场"), "CarNo", request.text("CarNo"));
		}
		JSONObject reply = Store.put(Reply.ok(), "CarNo", stay.optString("CarNum"));
		return Store.put(reply, "CarInfo", Parking.carInfo(store, stay));
	}
}
