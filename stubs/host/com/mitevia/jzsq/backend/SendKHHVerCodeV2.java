package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: SendKHHVerCodeV2. Texts a verification
 * code to a mobile number that some customer number is registered with.
 */
class SendKHHVerCodeV2 implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		String phone = request.text("PhoneNumber");
		if (Customers.user(request, store) == null) {
			return Reply.fail("用户不存在");
		}
		if (store.find("customers", "Phone", phone) == null) {
			return Reply.fail("该手机号没有登记的客户号");
		}
		store.sendSmsCode(phone);
		return Reply.ok();
	}
}
