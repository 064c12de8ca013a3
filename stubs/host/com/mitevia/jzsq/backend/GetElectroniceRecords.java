package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetElectroniceRecords, one page (ten rows,
 * newest first; PageIndex from 0) of the user's parking e-invoices.
 */
class GetElectroniceRecords implements Method {

	static final int PAGE_SIZE = 10;

	@Override
	public JSONObject call(Request request, Store store) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject invoice : store.rows("parkInvoices")) {
			if (invoice.optInt("UserId") == request.integer("UserId", 0)) {
				rows.add(invoice);
			}
		}
		rows.sort((a, b) -> b.optInt("ID") - a.optInt("ID"));
		JSONArray list = new JSONArray();
		int first = request.integer("PageIndex", 0) * PAGE_SIZE;
		for (int i = first; i < rows.size() && i < first + PAGE_SIZE; i++) {
			list.put(GetElectroniceDetail.item(rows.get(i)));
		}
		return Store.put(Reply.ok(), "ElectList", list);
	}
}
