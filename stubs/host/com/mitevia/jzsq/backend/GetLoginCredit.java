package com.mitevia.jzsq.backend;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetLoginCredit, a one-time credential that
 * logs the user in on the vendor's web pages (the web payment pages). It is kept with the user.
 */
class GetLoginCredit implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = PropertyFees.user(store, request);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		String credit = UUID.randomUUID().toString();
		Store.put(user, "CreditId", credit);
		return Store.put(Reply.ok(), "CreditId", credit);
	}
}
