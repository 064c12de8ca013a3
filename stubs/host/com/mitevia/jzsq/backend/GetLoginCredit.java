package com.mitevia.jzsq.backend;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetLoginCredit, a one-off credit (a GUID,
 * stored with the user) that the web mall's Jump.html takes to sign the user in.
 */
class GetLoginCredit implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		int userId = request.integer("userid", -1);
		if (store.find("users", "UserId", userId) == null) {
			return Reply.fail("用户不存在");
		}
		String creditId = UUID.randomUUID().toString();
		store.add("loginCredits", Store.put(Store.put(new JSONObject(), "CreditId", creditId), "UserId", userId));
		return Store.put(Reply.ok(), "CreditId", creditId);
	}
}
