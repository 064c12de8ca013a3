package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetParkPaymentRecordsToElect, one page of the
 * user's parking payments not yet on an e-invoice (paged like GetPaymentRecords).
 */
class GetParkPaymentRecordsToElect implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		return Store.put(Reply.ok(), "PaymentList", GetPaymentRecords.page(store, request, true));
	}
}
