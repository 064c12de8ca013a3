package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: the receipts of a user's houses that may
 * still get an e-invoice, as {ID, BillNo, Date, Amount, Type}, newest first, each with the stored
 * row it stands for under "row".
 */
class Receipts {

	static List<JSONObject> open(Store store, JSONObject user) {
		List<JSONObject> receipts = new ArrayList<JSONObject>();
		for (JSONObject bill : store.rows("bills")) {
			if (!bill.optString("PaidDate").isEmpty() && !bill.has("InvoiceID") && PropertyFees.house(store, user, bill.optInt("HouseID")) != null) {
				receipts.add(receipt(bill, bill.optInt("ReceiptType"), bill.optString("PaidDate"), bill.optDouble("PaidAmount")));
			}
		}
		for (JSONObject prepayment : store.rows("prepayments")) {
			if (!prepayment.has("InvoiceID") && PropertyFees.house(store, user, prepayment.optInt("HouseID")) != null) {
				receipts.add(receipt(prepayment, 3, prepayment.optString("Date"), prepayment.optDouble("Amount")));
			}
		}
		receipts.sort((a, b) -> b.optInt("ID") - a.optInt("ID"));
		return receipts;
	}

	private static JSONObject receipt(JSONObject row, int type, String date, double amount) {
		JSONObject receipt = new JSONObject();
		Store.put(receipt, "ID", row.optInt("ReceiptID"));
		Store.put(receipt, "BillNo", row.optString("BillNo"));
		Store.put(receipt, "Date", date.substring(0, 10));
		Store.put(receipt, "Amount", amount);
		Store.put(receipt, "Type", type);
		return receipt;
	}

	/** The stored row of an open receipt named "Type|ID", or null. */
	static JSONObject row(Store store, JSONObject user, String typeAndId) {
		for (JSONObject receipt : open(store, user)) {
			if (typeAndId.equals(receipt.optInt("Type") + "|" + receipt.optInt("ID"))) {
				String table = receipt.optInt("Type") == 3 ? "prepayments" : "bills";
				return store.find(table, "ReceiptID", receipt.optInt("ID"));
			}
		}
		return null;
	}
}
