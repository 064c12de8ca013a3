package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: BindClientCode. Links a customer number
 * (typed, or chosen after the SMS check) to the user and makes it the current one.
 */
class BindClientCode implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		String clientCode = request.text("Code").replace(" ", "");
		JSONObject user = Customers.user(request, store);
		String refusal = Customers.bindRefusal(store, user, clientCode);
		if (refusal != null) {
			return Reply.fail(refusal);
		}
		Customers.bind(user, clientCode);
		JSONObject customer = store.find("customers", "ClientCode", clientCode);
		return Store.put(Reply.ok(), "PropertyCompanyID", Customers.propertyCompanyId(store, customer));
	}
}
