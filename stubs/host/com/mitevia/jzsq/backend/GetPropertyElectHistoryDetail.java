package com.mitevia.jzsq.backend;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetPropertyElectHistoryDetail, one of the
 * user's property e-invoices with its lines (List).
 */
class GetPropertyElectHistoryDetail implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject invoice = store.find("propertyInvoices", "ID", request.integer("Id", 0));
		if (invoice == null || invoice.optInt("UserId") != request.integer("UserId", -1)) {
			return Reply.fail("发票不存在");
		}
		JSONObject reply = Reply.ok();
		for (Iterator<String> keys = invoice.keys(); keys.hasNext();) {
			String key = keys.next();
			Store.put(reply, key, invoice.opt(key));
		}
		return reply;
	}
}
