package com.mitevia.jzsq.backend;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetElectroniceDetail, one of the user's
 * parking e-invoices by Id; Id 0 means the user's newest application.
 */
class GetElectroniceDetail implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		int id = request.integer("Id", 0);
		JSONObject invoice = store.find("parkInvoices", "ID", id);
		if (id == 0) { // the newest application: they are kept in the order they were made
			for (JSONObject row : store.rows("parkInvoices")) {
				if (row.optInt("UserId") == request.integer("UserId", 0)) {
					invoice = row;
				}
			}
		}
		if (invoice == null || invoice.optInt("UserId") != request.integer("UserId", 0)) {
			return Reply.fail("没有找到该发票");
		}
		JSONObject reply = Reply.ok();
		JSONObject item = item(invoice);
		for (Iterator<String> keys = item.keys(); keys.hasNext();) {
			String key = keys.next();
			Store.put(reply, key, item.opt(key));
		}
		return reply;
	}

	static JSONObject item(JSONObject invoice) {
		JSONObject item = new JSONObject();
		for (String key : new String[] {"ID", "Amount", "CreateTime", "Content", "State", "ProParkName", "Title", "ReceiveEmail"}) {
			Store.put(item, key, invoice.opt(key));
		}
		Store.put(item, "ErrorMessage", invoice.optString("FailReason"));
		Store.put(item, "TaxUrl", invoice.optString("TaxUrl"));
		return item;
	}
}
