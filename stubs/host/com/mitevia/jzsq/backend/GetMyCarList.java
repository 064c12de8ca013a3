package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetMyCarList, the user's bound cars
 * (BindCars with CarID, CarNum, IsLock).
 */
class GetMyCarList implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		return Store.put(Reply.ok(), "BindCars", Parking.boundCars(store, request.integer("UserId", 0), "CarID"));
	}
}
