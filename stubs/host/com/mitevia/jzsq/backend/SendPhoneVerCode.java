package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: SendPhoneVerCode, the SMS code for
 * registering a phone number; a number already registered gets none.
 */
class SendPhoneVerCode implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		String phone = request.text("PhoneNumber");
		if (Users.byPhone(store, phone) != null) {
			return Reply.fail("该手机号已注册");
		}
		store.sendSmsCode(phone);
		return Reply.ok();
	}
}
