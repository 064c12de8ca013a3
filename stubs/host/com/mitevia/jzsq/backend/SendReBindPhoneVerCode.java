package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: SendReBindPhoneVerCode, the SMS code for
 * moving an account to a new phone number; a number another account holds gets none.
 */
class SendReBindPhoneVerCode implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		String phone = request.text("PhoneNumber");
		if (Users.byPhone(store, phone) != null) {
			return Reply.fail("该手机号已被绑定");
		}
		store.sendSmsCode(phone);
		return Reply.ok();
	}
}
