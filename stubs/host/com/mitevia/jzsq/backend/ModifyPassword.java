package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: ModifyPassword, the user's new password,
 * given the current one.
 */
class ModifyPassword implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Users.byId(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		if (!user.optString("Password").equals(request.text("OldPassword"))) {
			return Reply.fail("原密码错误");
		}
		Store.put(user, "Password", request.text("NewPassword"));
		return Reply.ok();
	}
}
