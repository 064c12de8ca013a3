package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: CreateComplaintBill, a complaint (TypeID 1),
 * suggestion (2) or praise (3) of the user, of the complaint type ComplaintTypeNumber, stored
 * "等待受理" with its pictures; GetComplaintList shows it.
 */
class CreateComplaintBill implements Method {

	private static final String[] KINDS = { "", "投诉", "建议", "表扬" };

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Bills.user(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		int kind = request.integer("TypeID", 0);
		if (kind < 1 || kind > 3) {
			return Reply.fail("请选择类别");
		}
		if (request.text("ContactName").isEmpty() || request.text("Phone").isEmpty()
				|| request.text("Description").isEmpty()) {
			return Reply.fail("联系人、联系电话和内容不能为空");
		}
		JSONObject type = store.find("complaintTypes", "Number", request.text("ComplaintTypeNumber"));
		int id = store.nextId("complaints", "BillId");
		JSONObject bill = new JSONObject();
		Store.put(bill, "BillId", id);
		Store.put(bill, "BillNo", Bills.billNo("TS", id));
		Store.put(bill, "UserId", user.optInt("UserId"));
		Store.put(bill, "TypeID", kind);
		Store.put(bill, "ComplaintTypeNumber", request.text("ComplaintTypeNumber"));
		Store.put(bill, "ComplaintType", type == null ? KINDS[kind] : KINDS[kind] + "-" + type.optString("Name"));
		Store.put(bill, "ContactName", request.text("ContactName"));
		Store.put(bill, "Phone", request.text("Phone"));
		Store.put(bill, "Description", request.text("Description"));
		Store.put(bill, "SubmitDate", Bills.now());
		Store.put(bill, "State", "等待受理");
		Store.put(bill, "Result", "");
		Store.put(bill, "VisitorDate", "");
		Store.put(bill, "VisitorExp", "");
		Store.put(bill, "Files", Bills.saveFiles(request, store));
		store.add("complaints", bill);
		return Store.put(Store.put(Store.put(Reply.ok(), "IsRightUser", "true"), "State", "true"), "Message", "提交成功");
	}
}
