package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: UserLogin. LoginType 2 checks a user name
 * (or phone number) and password; LoginType 3 logs in with a customer number alone, making an
 * account for that customer on first use (a customer-number login answers IsNewCustomer "true"
 * until the account gets a user name). The device's RegistrationId is kept with the user. The reply describes the user's
 * current customer number: its community, door key and property company.
 */
class UserLogin implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user;
		boolean byClientCode = request.integer("LoginType", 0) == 3;
		if (byClientCode) {
			String clientCode = request.text("ClientCode");
			if (store.find("customers", "ClientCode", clientCode) == null) {
				return Reply.fail("客户号不存在");
			}
			user = ownerOf(store, clientCode);
			if (user == null) {
				user = newCustomerAccount(store, clientCode);
			}
			Store.put(user, "CurrentClientCode", clientCode);
		} else {
			String name = request.text("UserName");
			user = name.isEmpty() ? null : store.find("users", "UserName", name);
			if (user == null && !name.isEmpty()) {
				user = store.find("users", "PhoneNumber", name);
			}
			if (user == null || user.optString("Password").isEmpty()
					|| !user.optString("Password").equals(request.text("Password"))) {
				return Reply.fail("用户名或密码错误");
			}
		}
		Store.put(user, "RegistrationId", request.text("RegistrationId"));
		Store.put(user, "DeviceType", request.integer("DeviceType", 0));

		String clientCode = user.optString("CurrentClientCode");
		JSONObject customer = store.find("customers", "ClientCode", clientCode);
		JSONObject community = customer == null ? null : store.find("communities", "ID", customer.optInt("CommunityID"));
		JSONObject reply = Reply.ok();
		Store.put(reply, "UserId", String.valueOf(user.optInt("UserId")));
		Store.put(reply, "Title", community == null ? "" : community.optString("Name"));
		Store.put(reply, "CustomerName", customer == null ? user.optString("FullName") : customer.optString("Name"));
		Store.put(reply, "PhoneNum", user.optString("PhoneNumber"));
		Store.put(reply, "ClientCode", customer == null ? "" : clientCode);
		Store.put(reply, "EKey", customer == null ? "" : customer.optString("EKey"));
		Store.put(reply, "SignalingServer", community == null ? "" : community.optString("SignalingServer"));
		Store.put(reply, "SignalingIce", community == null ? "" : community.optString("SignalingIce"));
		Store.put(reply, "SignalingUserName", community == null ? "" : community.optString("SignalingUserName"));
		Store.put(reply, "SignalingPassword", community == null ? "" : community.optString("SignalingPassword"));
		Store.put(reply, "IsCompanyMember", user.optBoolean("IsCompanyMember"));
		Store.put(reply, "IsNewCustomer", String.valueOf(byClientCode && user.optString("UserName").isEmpty()));
		Store.put(reply, "PropertyCompanyID", community == null ? 0 : community.optInt("PropertyCompanyID"));
		return reply;
	}

	/** The user who has bound this customer number, or null. */
	static JSONObject ownerOf(Store store, String clientCode) {
		for (JSONObject user : store.rows("users")) {
			JSONArray codes = user.optJSONArray("ClientCodes");
			for (int i = 0; codes != null && i < codes.length(); i++) {
				if (clientCode.equals(codes.optString(i))) {
					return user;
				}
			}
		}
		return null;
	}

	private static JSONObject newCustomerAccount(Store store, String clientCode) {
		JSONObject customer = store.find("customers", "ClientCode", clientCode);
		JSONObject user = new JSONObject();
		Store.put(user, "UserId", store.nextId("users", "UserId"));
		Store.put(user, "UserName", "");
		Store.put(user, "Password", "");
		Store.put(user, "FullName", customer.optString("Name"));
		Store.put(user, "PhoneNumber", customer.optString("Phone"));
		Store.put(user, "Email", "");
		Store.put(user, "IsCompanyMember", false);
		Store.put(user, "ClientCodes", new JSONArray().put(clientCode));
		store.add("users", user);
		return user;
	}
}
