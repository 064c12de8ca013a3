package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: ApplyPropertyService, a service order
 * (repair, cleaning, renovation, door plate, air-conditioning overtime, lending, goods release...)
 * for one house of the user's current customer number. It is stored "等待受理" with its first
 * progress step and its pictures; GetRequestServiceList shows it.
 */
class ApplyPropertyService implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject user = Bills.user(request, store);
		JSONObject customer = user == null ? null : Bills.customer(user, store);
		if (customer == null) {
			return Store.put(Reply.fail("您还没有绑定客户号，请先绑定"), "IsRightUser", "false");
		}
		JSONObject house = null;
		JSONArray houses = customer.optJSONArray("Houses");
		for (int i = 0; houses != null && i < houses.length(); i++) {
			if (request.text("HouseId").equals(houses.optJSONObject(i).optString("ID"))) {
				house = houses.optJSONObject(i);
			}
		}
		if (house == null) {
			return Reply.fail("请选择您的房间");
		}
		if (request.text("ServiceTypeName").isEmpty() || request.text("ContactName").isEmpty()
				|| request.text("Phone").isEmpty()) {
			return Reply.fail("服务类型、联系人和联系电话不能为空");
		}
		for (String key : new String[] { "Appointment", "StartTime", "EndTime" }) {
			Bills.time(request.text(key));
		}
		JSONObject community = store.find("communities", "ID", customer.optInt("CommunityID"));
		int id = store.nextId("serviceRequests", "BillId");
		JSONObject bill = new JSONObject();
		Store.put(bill, "BillId", id);
		Store.put(bill, "BillNo", Bills.billNo("FW", id));
		Store.put(bill, "UserId", user.optInt("UserId"));
		Store.put(bill, "HouseId", house.optInt("ID"));
		Store.put(bill, "HouseAddress", community.optString("Name") + house.optString("Number"));
		Store.put(bill, "TypeName", request.text("ServiceTypeName"));
		Store.put(bill, "ContactName", request.text("ContactName"));
		Store.put(bill, "Phone", request.text("Phone"));
		for (String key : new String[] { "Appointment", "StartTime", "EndTime", "ServiceContent", "Description" }) {
			Store.put(bill, key, request.text(key));
		}
		Store.put(bill, "SubmitTime", Bills.now());
		Store.put(bill, "State", "等待受理");
		for (String key : new String[] { "ResultMsg", "ServiceName", "ServicePhone", "StartWorkTime", "EndWorkTime",
				"VisitorDate", "VisitorExp" }) {
			Store.put(bill, key, "");
		}
		Store.put(bill, "Files", Bills.saveFiles(request, store));
		store.add("serviceRequests", bill);

		JSONObject step = new JSONObject();
		Store.put(step, "BillId", id);
		Store.put(step, "Title", "提交申请");
		Store.put(step, "Name", request.text("ContactName"));
		Store.put(step, "DealTime", Bills.now());
		Store.put(step, "Opinion", "");
		store.add("processSteps", step);
		return Store.put(Store.put(Reply.ok(), "State", "true"), "Message", "提交成功");
	}
}
