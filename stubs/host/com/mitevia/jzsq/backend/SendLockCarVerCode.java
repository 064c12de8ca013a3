package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: SendLockCarVerCode, texts a six-digit code
 * to the user's phone number for locking or unlocking a car.
 */
class SendLockCarVerCode implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		String phone = request.text("PhoneNumber");
		if (phone.isEmpty()) {
			return Reply.fail("手机号不能为空");
		}
		store.sendSmsCode(phone);
		return Reply.ok();
	}
}
