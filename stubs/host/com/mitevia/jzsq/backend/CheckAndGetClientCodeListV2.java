package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: CheckAndGetClientCodeListV2. Checks the
 * texted code and lists the customer numbers registered with that mobile number that the user may
 * still bind. A single one is bound at once (the app counts it as bound); several are offered for
 * choosing, and the choice is bound by BindClientCode.
 */
class CheckAndGetClientCodeListV2 implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		String phone = request.text("PhoneNumber");
		JSONObject user = Customers.user(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		String code = store.lastSmsCode(phone);
		if (code == null || !code.equals(request.text("VerCode"))) {
			return Reply.fail("验证码错误");
		}
		List<JSONObject> free = new ArrayList<JSONObject>();
		List<JSONObject> customers = store.rows("customers");
		JSONArray items = new JSONArray();
		for (int i = 0; i < customers.size(); i++) {
			JSONObject customer = customers.get(i);
			String clientCode = customer.optString("ClientCode");
			if (!phone.equals(customer.optString("Phone")) || Customers.bindRefusal(store, user, clientCode) != null) {
				continue;
			}
			free.add(customer);
			JSONObject item = new JSONObject();
			Store.put(item, "ClientCode", clientCode);
			Store.put(item, "ClientCodeToShow", clientCode);
			Store.put(item, "ClientCodeWithCommunity", Customers.withCommunity(store, customer));
			Store.put(item, "IDNumber", customer.optString("IDNumber"));
			Store.put(item, "Name", customer.optString("Name"));
			Store.put(item, "CustomerFamilyId", i + 1);
			Store.put(item, "PropertyCompanyID", Customers.propertyCompanyId(store, customer));
			Store.put(item, "CommunityName", Customers.communityName(store, customer));
			items.put(item);
		}
		if (free.isEmpty()) {
			return Reply.fail("该手机号没有可绑定的客户号");
		}
		if (free.size() == 1) {
			Customers.bind(user, free.get(0).optString("ClientCode"));
		}
		return Store.put(Reply.ok(), "ClientCodes", items);
	}
}
