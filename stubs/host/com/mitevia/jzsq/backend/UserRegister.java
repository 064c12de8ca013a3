package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: UserRegister, an account from the
 * registration form: user name, password, real name, phone number, ID number, e-mail and the
 * chosen city, district and community. A user name that is taken is refused. The account has no
 * customer number yet and logs in with its user name and password.
 */
class UserRegister implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		if (store.find("users", "UserName", request.text("UserName")) != null) {
			return Reply.fail("用户名已存在");
		}
		JSONObject user = new JSONObject();
		Store.put(user, "UserId", store.nextId("users", "UserId"));
		for (String key : new String[] {"UserName", "Password", "FullName", "PhoneNumber", "IDNumber", "Email", "RegistrationId"}) {
			Store.put(user, key, request.text(key));
		}
		Store.put(user, "CityID", request.integer("CityId", 0));
		Store.put(user, "AreaID", request.integer("AreaId", 0));
		Store.put(user, "CommunityID", request.integer("CommunityId", 0));
		Store.put(user, "DeviceType", request.integer("DeviceType", 0));
		Store.put(user, "IsCompanyMember", false);
		Store.put(user, "ClientCodes", new JSONArray());
		Store.put(user, "CurrentClientCode", "");
		store.add("users", user);
		return Reply.ok();
	}
}
