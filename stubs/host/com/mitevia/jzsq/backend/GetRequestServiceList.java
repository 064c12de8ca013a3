package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetRequestServiceList, the user's service
 * orders submitted from StartDate to EndDate (days, both included), newest first, with their
 * pictures and evaluation.
 */
class GetRequestServiceList implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject user = Bills.user(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		List<JSONObject> bills = new ArrayList<JSONObject>();
		for (JSONObject bill : store.rows("serviceRequests")) {
			if (bill.optInt("UserId") == user.optInt("UserId") && Bills.within(Bills.time(bill.optString("SubmitTime")), request)) {
				bills.add(0, bill);
			}
		}
		bills.sort((a, b) -> b.optString("SubmitTime").compareTo(a.optString("SubmitTime")));
		JSONArray items = new JSONArray();
		for (JSONObject bill : bills) {
			JSONObject item = new JSONObject();
			for (String key : new String[] { "BillId", "BillNo", "HouseAddress", "TypeName", "Description", "State",
					"ResultMsg", "ServiceName", "ServicePhone", "VisitorExp", "ServiceAttribute", "ServiceOnTime",
					"ServiceSatify" }) {
				Store.put(item, key, bill.opt(key) == null ? "" : bill.opt(key));
			}
			for (String key : new String[] { "Appointment", "StartWorkTime", "EndWorkTime", "VisitorDate" }) {
				Store.put(item, key, Bills.date(bill.optString(key)));
			}
			Store.put(item, "fileItems", Bills.fileItems(bill, store));
			items.put(item);
		}
		return Store.put(Reply.ok(), "Items", items);
	}
}
