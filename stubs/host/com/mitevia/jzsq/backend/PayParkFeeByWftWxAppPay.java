package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: PayParkFeeByWftWxAppPay, an unpaid order
 * for the amount the app sends and the WeChat prepay fields to call WeChat with.
 */
class PayParkFeeByWftWxAppPay implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		if (request.number("Total", 0) <= 0) {
			return Reply.fail("支付金额不正确");
		}
		JSONObject order = Parking.order(store, request, "PayParkFeeByWftWxAppPay");
		JSONObject reply = Reply.ok();
		Store.put(reply, "AppId", "wx0000000000000000");
		Store.put(reply, "PartnerId", "1900000109");
		Store.put(reply, "PrepayId", order.optString("PaymentNumber"));
		Store.put(reply, "Package", "Sign=WXPay");
		Store.put(reply, "NonceStr", Integer.toHexString(order.optInt("ID") * 7919));
		Store.put(reply, "TimeStamp", String.valueOf(Parking.now() / 1000));
		return Store.put(reply, "Sign", "c2lnbmVk");
	}
}
