package com.mitevia.jzsq.backend;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: RequestElectronice, issues an e-invoice
 * (state 1, with its PDF, as property invoices are) for the user's parking payments in
 * PaymentIdList, for their summed amount; the payments are then no longer offered for invoicing.
 * ElectId is the new invoice's ID; the history shows CreateTime as sent, so it goes out as text.
 */
class RequestElectronice implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		int userId = request.integer("UserId", 0);
		JSONArray ids = request.json().optJSONArray("PaymentIdList");
		if (ids == null || ids.length() == 0) {
			return Reply.fail("请选择开发票的缴费记录");
		}
		double amount = 0;
		String parkName = "";
		for (int i = 0; i < ids.length(); i++) {
			JSONObject payment = store.find("parkPayments", "id", ids.optString(i));
			if (payment == null || payment.optInt("UserId") != userId || payment.optBoolean("Invoiced")) {
				return Reply.fail("缴费记录不存在或已开票");
			}
			amount += payment.optDouble("amount");
			parkName = payment.optString("parkname");
		}
		for (int i = 0; i < ids.length(); i++) {
			Store.put(store.find("parkPayments", "id", ids.optString(i)), "Invoiced", true);
		}
		JSONObject invoice = new JSONObject();
		int id = store.nextId("parkInvoices", "ID");
		Store.put(invoice, "ID", id);
		Store.put(invoice, "UserId", userId);
		Store.put(invoice, "PaymentIdList", ids);
		Store.put(invoice, "Amount", Math.round(amount * 100) / 100.0);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(Reply.ZONE);
		Store.put(invoice, "CreateTime", format.format(new Date(Parking.now())));
		Store.put(invoice, "Content", GetDefaultElectroniceContent.content(store, ids));
		Store.put(invoice, "State", 1);
		Store.put(invoice, "ProParkName", parkName);
		for (String key : new String[] {"Title", "ReceiveEmail", "NSRSBH", "QyType", "Remarks", "DZ", "DH", "KHHZH"}) {
			Store.put(invoice, key, request.text(key));
		}
		Invoices.issue(store, invoice);
		store.add("parkInvoices", invoice);
		return Store.put(Reply.ok(), "ElectId", String.valueOf(id));
	}
}
