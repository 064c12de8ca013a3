package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetLoginCredit, a one-time credit that lets
 * the web pay page (jump.html?uid=CreditId) act for the user.
 */
class GetLoginCredit implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		int userId = request.integer("userid", 0);
		if (store.find("users", "UserId", userId) == null) {
			return Reply.fail("用户不存在");
		}
		JSONObject credit = new JSONObject();
		int id = store.nextId("loginCredits", "ID");
		Store.put(credit, "ID", id);
		Store.put(credit, "UserId", userId);
		Store.put(credit, "CreditId", "cr" + userId + "x" + id);
		store.add("loginCredits", credit);
		return Store.put(Reply.ok(), "CreditId", credit.optString("CreditId"));
	}
}
