package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: SetDefaultClientCodeV2. Makes one of the
 * user's bound customer numbers the current one; the reply carries its door key and its
 * community's menu permissions.
 */
class SetDefaultClientCodeV2 implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Customers.user(request, store);
		String clientCode = request.text("ClientCode");
		if (!Customers.isBound(user, clientCode)) {
			return Reply.fail("请先绑定客户号");
		}
		Store.put(user, "CurrentClientCode", clientCode);
		JSONObject customer = Customers.current(store, user);
		JSONObject reply = Reply.ok();
		Store.put(reply, "EKey", customer.optString("EKey"));
		Store.put(reply, "ClientCodeToShow", clientCode);
		return Store.put(reply, "FunctionMenus", Customers.functionMenus(store, customer));
	}
}
