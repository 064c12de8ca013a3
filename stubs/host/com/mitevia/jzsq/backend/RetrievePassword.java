package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: RetrievePassword, a new password for the
 * account of this phone number, given the code last texted to it.
 */
class RetrievePassword implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		String phone = request.text("PhoneNumber");
		JSONObject user = Users.byPhone(store, phone);
		if (user == null) {
			return Reply.fail("该手机号未注册");
		}
		if (!Users.codeMatches(store, phone, request.text("VerifyCode"))) {
			return Reply.fail("验证码错误");
		}
		Store.put(user, "Password", request.text("Password"));
		return Reply.ok();
	}
}
