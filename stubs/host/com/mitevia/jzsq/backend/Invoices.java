package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: issuing an e-invoice (property or parking)
 * and its PDF, a one-page document with the invoice's number, date and amount.
 */
class Invoices {

	/**
	 * Issues the invoice: the next invoice number, today's date and the URL of its PDF, which is kept
	 * to be served.
	 */
	static void issue(Store store, JSONObject invoice) {
		Store.put(invoice, "TaxNo", "033001900111");
		Store.put(invoice, "TaxNumber", String.format("%08d", 10001 + store.rows("issuedFiles").size()));
		Store.put(invoice, "TaxDate", PropertyFees.now().substring(0, 10));
		String pdf = "/upload/invoice/" + invoice.optString("TaxNumber") + ".pdf";
		Store.put(invoice, "TaxUrl", "http://test.vendor.example" + pdf);
		store.add("issuedFiles", Store.put(Store.put(new JSONObject(), "Path", pdf), "Content", pdf(invoice)));
	}

	static String pdf(JSONObject invoice) {
		String text = "BT /F1 12 Tf 20 100 Td (Invoice " + invoice.optString("TaxNumber") + "  "
				+ invoice.optString("TaxDate") + "  " + invoice.optString("Amount") + ") Tj ET";
		return "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
				+ "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 360 144]/Contents 4 0 R"
				+ "/Resources<</Font<</F1 5 0 R>>>>>>endobj\n4 0 obj<</Length " + text.length() + ">>stream\n" + text
				+ "\nendstream endobj\n5 0 obj<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>endobj\n"
				+ "trailer<</Root 1 0 R>>\n%%EOF\n";
	}
}
