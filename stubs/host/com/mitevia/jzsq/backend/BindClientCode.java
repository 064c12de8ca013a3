package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: BindClientCode, a customer number the user
 * binds; one bound to another user is refused. The first number bound becomes the current one.
 */
class BindClientCode implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Users.byId(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		String code = request.text("Code");
		JSONObject customer = store.find("customers", "ClientCode", code);
		if (customer == null) {
			return Reply.fail("客户号不存在");
		}
		JSONObject owner = UserLogin.ownerOf(store, code);
		if (owner != null && owner != user) {
			return Reply.fail("该客户号已被绑定");
		}
		if (owner == null) {
			JSONArray codes = user.optJSONArray("ClientCodes");
			if (codes == null) {
				codes = new JSONArray();
				Store.put(user, "ClientCodes", codes);
			}
			codes.put(code);
		}
		if (user.optString("CurrentClientCode").isEmpty()) {
			Store.put(user, "CurrentClientCode", code);
		}
		JSONObject community = store.find("communities", "ID", customer.optInt("CommunityID"));
		return Store.put(Reply.ok(), "PropertyCompanyID", community == null ? 0 : community.optInt("PropertyCompanyID"));
	}
}
