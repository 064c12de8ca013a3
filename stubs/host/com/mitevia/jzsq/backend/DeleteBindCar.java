package com.mitevia.jzsq.backend;


import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: DeleteBindCar, unbinds the car with this
 * CarID.
 */
class DeleteBindCar implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		return Parking.remove(store, "cars", "CarID", request.integer("CarID", 0)) ? Reply.ok() : Reply.fail("车辆不存在");
	}
}
