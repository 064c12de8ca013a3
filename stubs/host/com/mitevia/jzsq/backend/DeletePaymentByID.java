package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: DeletePaymentByID, removes one parking
 * payment record.
 */
class DeletePaymentByID implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		return Parking.remove(store, "parkPayments", "id", request.integer("ID", 0)) ? Reply.ok() : Reply.fail("记录不存在");
	}
}
