package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetProcessInfo, the progress of one of the
 * user's service orders (table "processSteps"), latest step first.
 */
class GetProcessInfo implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject bill = store.find("serviceRequests", "BillId", request.integer("BillId", 0));
		if (bill == null || !String.valueOf(bill.optInt("UserId")).equals(request.text("UserId"))) {
			return Reply.fail("没有找到该服务单");
		}
		List<JSONObject> steps = new ArrayList<JSONObject>();
		for (JSONObject step : store.rows("processSteps")) {
			if (step.optInt("BillId") == bill.optInt("BillId")) {
				JSONObject item = new JSONObject();
				for (String key : new String[] { "BillId", "Title", "Name", "DealTime", "Opinion" }) {
					Store.put(item, key, step.opt(key));
				}
				steps.add(0, item);
			}
		}
		JSONArray items = new JSONArray();
		for (JSONObject step : steps) {
			items.put(step);
		}
		return Store.put(Reply.ok(), "Items", items);
	}
}
