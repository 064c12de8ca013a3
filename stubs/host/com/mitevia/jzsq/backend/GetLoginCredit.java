package com.mitevia.jzsq.backend;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetLoginCredit. Issues a one-off credit id
 * that signs the user in to the vendor's web pages (uid=...), and keeps it.
 */
class GetLoginCredit implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Customers.user(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		String creditId = UUID.randomUUID().toString();
		JSONObject credit = new JSONObject();
		Store.put(credit, "CreditId", creditId);
		Store.put(credit, "UserId", user.optInt("UserId"));
		store.add("loginCredits", credit);
		return Store.put(Reply.ok(), "CreditId", creditId);
	}
}
