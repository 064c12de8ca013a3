package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: SendRetrievePwdVerCode, the SMS code for
 * resetting the password of the account that holds this phone number.
 */
class SendRetrievePwdVerCode implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		String phone = request.text("PhoneNumber");
		if (Users.byPhone(store, phone) == null) {
			return Reply.fail("该手机号未注册");
		}
		store.sendSmsCode(phone);
		return Reply.ok();
	}
}
