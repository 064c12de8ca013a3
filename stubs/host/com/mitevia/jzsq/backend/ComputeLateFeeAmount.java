package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: ComputeLateFeeAmount, what the user pays of
 * an amount: less the discount and, with IsUseIntegral, less what the user's free points may pay.
 */
class ComputeLateFeeAmount implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		int userId = request.integer("UserId", -1);
		double total = request.number("TotalAmount", 0) - request.number("TotalDiscount", 0);
		double exchange = PropertyFees.exchange(store, userId, total);
		boolean usePoints = request.json().optBoolean("IsUseIntegral");
		JSONObject reply = Reply.ok();
		Store.put(reply, "UseIntegral", PropertyFees.points(store, exchange));
		Store.put(reply, "ExchangeTotal", exchange);
		Store.put(reply, "TotalRealAmount", PropertyFees.round(total - (usePoints ? exchange : 0)));
		Store.put(reply, "TotalHandlingCharge", 0.0);
		return reply;
	}
}
