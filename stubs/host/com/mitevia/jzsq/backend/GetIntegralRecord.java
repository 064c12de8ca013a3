package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetIntegralRecord. The points records of the
 * user's current customer number, newest first, ten a page (PageIndex from 0), and its points total.
 */
class GetIntegralRecord implements Method {

	private static final int PAGE_SIZE = 10;

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject customer = Customers.current(store, Customers.user(request, store));
		if (customer == null) {
			return Customers.notBound();
		}
		List<JSONObject> records = records(store, customer.optString("ClientCode"));
		records.sort((a, b) -> b.optString("CreateTime").compareTo(a.optString("CreateTime")));
		int from = Math.max(0, request.integer("PageIndex", 0)) * PAGE_SIZE;
		JSONArray items = new JSONArray();
		for (int i = from; i < records.size() && i < from + PAGE_SIZE; i++) {
			JSONObject record = records.get(i);
			JSONObject item = new JSONObject();
			Store.put(item, "Number", record.optString("Number"));
			Store.put(item, "NumberType", record.optString("NumberType"));
			Store.put(item, "IntegralCount", record.optInt("IntegralCount"));
			Store.put(item, "BigType", record.optInt("BigType"));
			Store.put(item, "SmallType", record.optInt("SmallType"));
			Store.put(item, "CreateTime", Reply.date(Reply.time(record.optString("CreateTime"))));
			items.put(item);
		}
		JSONObject reply = Store.put(Reply.ok(), "CustomerIntegral", total(records));
		return Store.put(reply, "Records", items);
	}

	static List<JSONObject> records(Store store, String clientCode) {
		List<JSONObject> records = new ArrayList<JSONObject>();
		for (JSONObject record : store.rows("integralRecords")) {
			if (record.optString("ClientCode").equals(clientCode)) {
				records.add(record);
			}
		}
		return records;
	}

	static int total(List<JSONObject> records) {
		int total = 0;
		for (JSONObject record : records) {
			total += record.optInt("IntegralCount");
		}
		return total;
	}
}
