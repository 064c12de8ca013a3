package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: finding users, by id (sent as a number or as
 * text, under UserId, userid or UserID) or by phone number, and the SMS code check.
 */
class Users {

	/** The user the request names by its UserId, or null. */
	static JSONObject byId(Request request, Store store) {
		int id = request.integer("UserId", 0);
		return id <= 0 ? null : store.find("users", "UserId", id);
	}

	/** The user with this phone number, or null. */
	static JSONObject byPhone(Store store, String phoneNumber) {
		return phoneNumber.isEmpty() ? null : store.find("users", "PhoneNumber", phoneNumber);
	}

	/** True when the code is the last one texted to this number. */
	static boolean codeMatches(Store store, String phoneNumber, String code) {
		String sent = store.lastSmsCode(phoneNumber);
		return sent != null && sent.equals(code);
	}
}
