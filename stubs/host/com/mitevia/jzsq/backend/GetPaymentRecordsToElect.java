package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetPaymentRecordsToElect, one page (ten,
 * newest first, ids below MinID when MinID is not 0) of the user's receipts that have no e-invoice
 * yet: paid bills (Type 1 paid at the office or online, 2 bank collection) and prepayments (3).
 */
class GetPaymentRecordsToElect implements Method {

	static final int PAGE_SIZE = 10;

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		List<JSONObject> receipts = Receipts.open(store, PropertyFees.user(store, request));
		int minId = request.integer("MinID", 0);
		JSONArray list = new JSONArray();
		for (JSONObject receipt : receipts) {
			if ((minId == 0 || receipt.optInt("ID") < minId) && list.length() < PAGE_SIZE) {
				list.put(receipt);
			}
		}
		return Store.put(Reply.ok(), "List", list);
	}
}
