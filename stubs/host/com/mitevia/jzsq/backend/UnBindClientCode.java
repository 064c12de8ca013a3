package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: UnBindClientCode. Unlinks a customer number
 * from the user; when it was the current one, the first one left (or none) becomes current.
 */
class UnBindClientCode implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Customers.user(request, store);
		String clientCode = request.text("ClientCode");
		if (!Customers.isBound(user, clientCode)) {
			return Reply.fail("未绑定该客户号");
		}
		JSONArray left = new JSONArray();
		for (String code : Customers.codes(user)) {
			if (!code.equals(clientCode)) {
				left.put(code);
			}
		}
		Store.put(user, "ClientCodes", left);
		if (clientCode.equals(user.optString("CurrentClientCode"))) {
			Store.put(user, "CurrentClientCode", left.length() == 0 ? "" : left.optString(0));
		}
		JSONObject customer = Customers.current(store, user);
		JSONObject reply = Reply.ok();
		Store.put(reply, "EKey", customer == null ? "" : customer.optString("EKey"));
		return Store.put(reply, "PropertyCompanyID", Customers.propertyCompanyId(store, customer));
	}
}
