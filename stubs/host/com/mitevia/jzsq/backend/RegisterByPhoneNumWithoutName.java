package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: RegisterByPhoneNumWithoutName. With the
 * code last texted to a free number it adds a user with that phone number and password and no
 * user name. The customer numbers held under that phone number that nobody has bound come back in
 * ClientCodes; a single one is bound to the new user at once.
 */
class RegisterByPhoneNumWithoutName implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		String phone = request.text("PhoneNumber");
		if (Users.byPhone(store, phone) != null) {
			return Reply.fail("该手机号已注册");
		}
		if (!Users.codeMatches(store, phone, request.text("VerifyCode"))) {
			return Reply.fail("验证码错误");
		}
		JSONArray codes = new JSONArray();
		JSONArray clientCodes = new JSONArray();
		for (JSONObject customer : store.rows("customers")) {
			String code = customer.optString("ClientCode");
			if (phone.equals(customer.optString("Phone")) && UserLogin.ownerOf(store, code) == null) {
				JSONObject community = store.find("communities", "ID", customer.optInt("CommunityID"));
				codes.put(code);
				clientCodes.put(Store.put(new JSONObject(), "ClientCodeWithCommunity",
						code + "(" + (community == null ? "" : community.optString("Name")) + ")"));
			}
		}
		JSONObject user = new JSONObject();
		int id = store.nextId("users", "UserId");
		Store.put(user, "UserId", id);
		Store.put(user, "UserName", "");
		Store.put(user, "Password", request.text("Password"));
		Store.put(user, "FullName", "");
		Store.put(user, "PhoneNumber", phone);
		Store.put(user, "Email", "");
		Store.put(user, "IsCompanyMember", false);
		Store.put(user, "ClientCodes", codes.length() == 1 ? codes : new JSONArray());
		Store.put(user, "CurrentClientCode", codes.length() == 1 ? codes.optString(0) : "");
		Store.put(user, "RegistrationId", request.text("RegistrationId"));
		Store.put(user, "DeviceType", request.integer("DeviceType", 0));
		store.add("users", user);
		JSONObject reply = Reply.ok();
		Store.put(reply, "UserId", id);
		return Store.put(reply, "ClientCodes", clientCodes);
	}
}
