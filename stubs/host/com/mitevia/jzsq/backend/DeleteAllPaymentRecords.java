package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: DeleteAllPaymentRecords, removes all of the
 * user's parking payment records.
 */
class DeleteAllPaymentRecords implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		for (JSONObject payment : store.rows("parkPayments")) {
			if (payment.optInt("UserId") == request.integer("UserId", 0)) {
				store.remove("parkPayments", payment);
			}
		}
		return Reply.ok();
	}
}
