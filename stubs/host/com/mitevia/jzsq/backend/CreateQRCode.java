package com.mitevia.jzsq.backend;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: CreateQRCode, a new door pass for the
 * user's customer number. Each call makes a new code, kept with its time, that the doors accept
 * for a short while.
 */
class CreateQRCode implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject customer = Residents.customer(store, Residents.user(store, request));
		if (customer == null) {
			return Residents.notBound();
		}
		String code = "JZ" + customer.optString("ClientCode") + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		JSONObject row = new JSONObject();
		Store.put(row, "UserId", request.integer("UserId", 0));
		Store.put(row, "QRCode", code);
		Store.put(row, "Time", System.currentTimeMillis());
		store.add("doorQRCodes", row);
		return Store.put(Reply.ok(), "QRCode", code);
	}
}
