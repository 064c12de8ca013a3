package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetComplaintList, the user's complaints,
 * suggestions and praise submitted from StartDate to EndDate (days, both included), newest first;
 * a TypeID of 1, 2 or 3 keeps that kind only.
 */
class GetComplaintList implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject user = Bills.user(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		int kind = request.integer("TypeID", 0);
		List<JSONObject> bills = new ArrayList<JSONObject>();
		for (JSONObject bill : store.rows("complaints")) {
			if (bill.optInt("UserId") == user.optInt("UserId") && (kind == 0 || bill.optInt("TypeID") == kind)
					&& Bills.within(Bills.time(bill.optString("SubmitDate")), request)) {
				bills.add(0, bill);
			}
		}
		JSONArray items = new JSONArray();
		for (JSONObject bill : bills) {
			JSONObject item = new JSONObject();
			for (String key : new String[] { "BillNo", "ComplaintType", "Description", "State", "Result", "VisitorExp",
					"ServiceAttribute", "ServiceOnTime", "ServiceSatify" }) {
				Store.put(item, key, bill.opt(key) == null ? "" : bill.opt(key));
			}
			Store.put(item, "SubmitDate", Bills.date(bill.optString("SubmitDate")));
			Store.put(item, "VisitorDate", Bills.date(bill.optString("VisitorDate")));
			Store.put(item, "fileItems", Bills.fileItems(bill, store));
			items.put(item);
		}
		return Store.put(Reply.ok(), "Items", items);
	}
}
