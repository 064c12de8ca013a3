package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetUserInfo, the user's profile and the
 * community of the current customer number.
 */
class GetUserInfo implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Users.byId(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		JSONObject customer = store.find("customers", "ClientCode", user.optString("CurrentClientCode"));
		JSONObject community = customer == null ? null : store.find("communities", "ID", customer.optInt("CommunityID"));
		JSONObject reply = Reply.ok();
		Store.put(reply, "LoginId", String.valueOf(user.optInt("UserId")));
		Store.put(reply, "UserName", user.optString("UserName"));
		Store.put(reply, "FullName", user.optString("FullName"));
		Store.put(reply, "PhoneNumber", user.optString("PhoneNumber"));
		Store.put(reply, "Email", user.optString("Email"));
		Store.put(reply, "CommunityName", community == null ? "" : community.optString("Name"));
		Store.put(reply, "IsCompanyMember", user.optBoolean("IsCompanyMember"));
		return reply;
	}
}
