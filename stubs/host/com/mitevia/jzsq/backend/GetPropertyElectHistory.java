package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetPropertyElectHistory, one page (ten,
 * newest first, ids below MinID when MinID is not 0) of the user's property e-invoices.
 */
class GetPropertyElectHistory implements Method {

	static final int PAGE_SIZE = 10;

	@Override
	public JSONObject call(Request request, Store store) {
		int userId = request.integer("UserId", -1);
		int minId = request.integer("MinID", 0);
		List<JSONObject> invoices = new ArrayList<JSONObject>();
		for (JSONObject invoice : store.rows("propertyInvoices")) {
			if (invoice.optInt("UserId") == userId && (minId == 0 || invoice.optInt("ID") < minId)) {
				invoices.add(0, invoice);
			}
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < invoices.size() && i < PAGE_SIZE; i++) {
			JSONObject invoice = invoices.get(i);
			JSONObject item = new JSONObject();
			for (String key : new String[] {"ID", "Amount", "TaxName", "TaxCode", "TaxNo", "TaxNumber", "TaxDate", "TaxUrl"}) {
				Store.put(item, key, invoice.opt(key));
			}
			list.put(item);
		}
		return Store.put(Reply.ok(), "List", list);
	}
}
