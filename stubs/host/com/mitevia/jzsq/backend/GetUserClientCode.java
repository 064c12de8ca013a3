package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetUserClientCode, the user's current
 * customer number, plain and grouped by four for display.
 */
class GetUserClientCode implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject customer = Residents.customer(store, Residents.user(store, request));
		if (customer == null) {
			return Residents.notBound();
		}
		String code = customer.optString("ClientCode");
		JSONObject reply = Reply.ok();
		Store.put(reply, "ClientCode", code);
		return Store.put(reply, "ClientCodeToShow", code.replaceAll("(\\d{4})(?=\\d)", "$1 "));
	}
}
