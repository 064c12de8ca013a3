package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetHandlingCharge, the online-payment
 * handling charge on PayAmount (the service's rate, rounded to the cent).
 */
class GetHandlingCharge implements Method {

	static double of(Store store, double amount) {
		return Math.round(amount * store.setting("parkSettings").optDouble("HandlingRate") * 100) / 100.0;
	}

	@Override
	public JSONObject call(Request request, Store store) {
		double amount = request.number("PayAmount", -1);
		if (amount <= 0) {
			return Reply.fail("缴费金额不正确");
		}
		return Store.put(Reply.ok(), "HandlingCharge", of(store, amount));
	}
}
