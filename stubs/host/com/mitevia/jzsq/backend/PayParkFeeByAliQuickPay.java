package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: PayParkFeeByAliQuickPay, an unpaid order for the
 * amount the app sends, signed for the Alipay app (the billing stand-in settles nothing).
 */
class PayParkFeeByAliQuickPay implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		if (request.number("Total", 0) <= 0) {
			return Reply.fail("支付金额不正确");
		}
		JSONObject order = Parking.order(store, request, "PayParkFeeByAliQuickPay");
		JSONObject reply = Reply.ok();
		Store.put(reply, "OrderSpec", "out_trade_no=\"" + order.optString("PaymentNumber") + "\"&subject=\""
				+ request.text("Subject") + "\"&total_fee=\"" + Parking.money(request.number("Total", 0)) + "\"");
		Store.put(reply, "Sign", "c2lnbmVk");
		return Store.put(reply, "SignType", "RSA");
	}
}
