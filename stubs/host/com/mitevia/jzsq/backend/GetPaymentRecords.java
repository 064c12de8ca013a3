package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetPaymentRecords, one page (ten rows,
 * newest first) of the user's parking payments: parking fees (fromtype 1) and month-card renewals
 * (fromtype 2). MinID 0 asks for the first page, else the rows with a smaller id.
 */
class GetPaymentRecords implements Method {

	static final int PAGE_SIZE = 10;

	@Override
	public JSONObject call(Request request, Store store) {
		return Store.put(Reply.ok(), "PaymentList", page(store, request, false));
	}

	/** A page of the user's payments (only those not yet invoiced when toElect). */
	static JSONArray page(Store store, Request request, boolean toElect) {
		int minId = request.integer("MinID", 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject payment : store.rows("parkPayments")) {
			if (payment.optInt("UserId") == request.integer("UserId", 0) && (minId <= 0 || payment.optInt("id") < minId)
					&& !(toElect && payment.optBoolean("Invoiced"))) {
				rows.add(payment);
			}
		}
		rows.sort((a, b) -> b.optInt("id") - a.optInt("id"));
		JSONArray list = new JSONArray();
		for (int i = 0; i < rows.size() && i < PAGE_SIZE; i++) {
			JSONObject item = new JSONObject();
			for (String key : new String[] {"id", "fromtype", "cardno", "carno", "amount", "intime", "outtime", "parkname", "paytime"}) {
				Store.put(item, key, rows.get(i).opt(key));
			}
			list.put(item);
		}
		return list;
	}
}
