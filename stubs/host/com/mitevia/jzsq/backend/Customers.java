package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: the customer numbers a user has bound
 * (user row "ClientCodes") and the current one ("CurrentClientCode"), with the rows they lead to.
 */
class Customers {

	/** The user the request names by UserId (any spelling of the key), or null. */
	static JSONObject user(Request request, Store store) {
		String id = request.text("UserId");
		return id.isEmpty() ? null : store.find("users", "UserId", id);
	}

	static List<String> codes(JSONObject user) {
		List<String> codes = new ArrayList<String>();
		JSONArray array = user.optJSONArray("ClientCodes");
		for (int i = 0; array != null && i < array.length(); i++) {
			codes.add(array.optString(i));
		}
		return codes;
	}

	static boolean isBound(JSONObject user, String clientCode) {
		return user != null && codes(user).contains(clientCode);
	}

	/** The customer row of the user's current customer number, or null when none is bound. */
	static JSONObject current(Store store, JSONObject user) {
		String code = user == null ? "" : user.optString("CurrentClientCode");
		return code.isEmpty() ? null : store.find("customers", "ClientCode", code);
	}

	static JSONObject community(Store store, JSONObject customer) {
		return customer == null ? null : store.find("communities", "ID", customer.optInt("CommunityID"));
	}

	static String communityName(Store store, JSONObject customer) {
		JSONObject community = community(store, customer);
		return community == null ? "" : community.optString("Name");
	}

	static int propertyCompanyId(Store store, JSONObject customer) {
		JSONObject community = community(store, customer);
		return community == null ? 0 : community.optInt("PropertyCompanyID");
	}

	/** Links the customer number to the user and makes it the user's current one. */
	static void bind(JSONObject user, String clientCode) {
		JSONArray codes = user.optJSONArray("ClientCodes");
		if (codes == null) {
			codes = new JSONArray();
			Store.put(user, "ClientCodes", codes);
		}
		codes.put(clientCode);
		Store.put(user, "CurrentClientCode", clientCode);
	}

	/** Why this user may not bind this number, or null when it may. */
	static String bindRefusal(Store store, JSONObject user, String clientCode) {
		if (user == null) {
			return "用户不存在";
		}
		if (store.find("customers", "ClientCode", clientCode) == null) {
			return "客户号不存在";
		}
		if (isBound(user, clientCode)) {
			return "您已绑定该客户号";
		}
		if (UserLogin.ownerOf(store, clientCode) != null) {
			return "该客户号已被其他用户绑定";
		}
		return null;
	}

	/** The menu permissions of the customer's community, as the JSON text SetDefaultClientCodeV2 sends. */
	static String functionMenus(Store store, JSONObject customer) {
		JSONObject row = customer == null ? null : store.find("functionMenus", "CommunityID", customer.optInt("CommunityID"));
		return row == null ? "" : row.optJSONObject("FunctionMenus").toString();
	}

	static String withCommunity(Store store, JSONObject customer) {
		return customer.optString("ClientCode") + "(" + communityName(store, customer) + ")";
	}

	/** The failure reply for a user with no customer number bound (the app then offers to bind). */
	static JSONObject notBound() {
		return Store.put(Reply.fail("请先绑定客户号"), "IsRightUser", "false");
	}
}
