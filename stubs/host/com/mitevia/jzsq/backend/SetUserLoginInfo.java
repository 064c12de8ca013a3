package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: SetUserLoginInfo, the user name and password
 * (and phone and e-mail when given) a customer-number account gets, so that it can log in by
 * account too. The user name must be free.
 */
class SetUserLoginInfo implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Users.byId(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		String name = request.text("UserName");
		JSONObject holder = store.find("users", "UserName", name);
		if (holder != null && holder != user) {
			return Reply.fail("用户名已存在");
		}
		Store.put(user, "UserName", name);
		Store.put(user, "Password", request.text("Password"));
		if (!request.text("Phone").isEmpty()) {
			Store.put(user, "PhoneNumber", request.text("Phone"));
		}
		if (!request.text("Email").isEmpty()) {
			Store.put(user, "Email", request.text("Email"));
		}
		return Reply.ok();
	}
}
