package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: ModifyUserInfo. A user name may be given
 * once (a user who has one keeps it) and must be free; the phone number and e-mail are stored
 * when sent.
 */
class ModifyUserInfo implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Users.byId(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		String name = request.text("UserName");
		if (!name.isEmpty() && !name.equals(user.optString("UserName"))) {
			if (!user.optString("UserName").isEmpty()) {
				return Reply.fail("用户名不能修改");
			}
			if (store.find("users", "UserName", name) != null) {
				return Reply.fail("用户名已存在");
			}
			Store.put(user, "UserName", name);
		}
		if (request.has("PhoneNumber")) {
			Store.put(user, "PhoneNumber", request.text("PhoneNumber"));
		}
		if (request.has("Email")) {
			Store.put(user, "Email", request.text("Email"));
		}
		return Reply.ok();
	}
}
