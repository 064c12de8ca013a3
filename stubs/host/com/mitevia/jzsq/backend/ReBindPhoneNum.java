package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: ReBindPhoneNum, the user's new phone number,
 * given the code last texted to it.
 */
class ReBindPhoneNum implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Users.byId(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		String phone = request.text("PhoneNumber");
		JSONObject holder = Users.byPhone(store, phone);
		if (holder != null && holder != user) {
			return Reply.fail("该手机号已被绑定");
		}
		if (!Users.codeMatches(store, phone, request.text("VerifyCode"))) {
			return Reply.fail("验证码错误");
		}
		Store.put(user, "PhoneNumber", phone);
		return Reply.ok();
	}
}
