package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: RequestPropertyElectronice, issues one
 * e-invoice for the user's open receipts named in Ids ("Type|ID,..."): the invoice is stored with
 * its title, type, e-mail, tax number and lines, the receipts are marked invoiced, and BillID is
 * the new invoice's id.
 */
class RequestPropertyElectronice implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject user = PropertyFees.user(store, request);
		if (user == null || request.text("Ids").isEmpty() || request.text("TaxName").isEmpty()) {
			return Reply.fail("开票信息不完整");
		}
		int id = store.nextId("propertyInvoices", "ID");
		JSONArray lines = new JSONArray();
		double amount = 0;
		for (String typeAndId : request.text("Ids").split(",")) {
			JSONObject row = Receipts.row(store, user, typeAndId.trim());
			if (row == null) {
				return Reply.fail("单据不存在或已开票");
			}
			boolean prepayment = typeAndId.trim().startsWith("3|");
			double lineAmount = row.optDouble(prepayment ? "Amount" : "PaidAmount");
			JSONObject line = new JSONObject();
			Store.put(line, "amount", lineAmount);
			Store.put(line, "BillNo", row.optString("BillNo"));
			Store.put(line, "Date", row.optString(prepayment ? "Date" : "PaidDate").substring(0, 10));
			Store.put(line, "SettleType", row.optString("SettleType"));
			lines.put(line);
			amount += lineAmount;
		}
		for (String typeAndId : request.text("Ids").split(",")) {
			Store.put(Receipts.row(store, user, typeAndId.trim()), "InvoiceID", id);
		}
		JSONObject invoice = new JSONObject();
		Store.put(invoice, "ID", id);
		Store.put(invoice, "UserId", user.optInt("UserId"));
		Store.put(invoice, "TaxName", request.text("TaxName"));
		Store.put(invoice, "TaxType", request.text("TaxType"));
		Store.put(invoice, "Email", request.text("Email"));
		Store.put(invoice, "TaxCode", request.text("TaxCode"));
		Store.put(invoice, "Amount", String.format("%.2f", amount));
		Invoices.issue(store, invoice);
		Store.put(invoice, "List", lines);
		store.add("propertyInvoices", invoice);
		return Store.put(Reply.ok(), "BillID", String.valueOf(id));
	}
}
