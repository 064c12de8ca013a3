package com.mitevia.jzsq.backend;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetOrderPaymentByAliQuickPay, the signed
 * Alipay order text for one unpaid mall order of the user (Orders = its payment number; Total must
 * be the stored amount). The payment request is stored with the text (Body) sent.
 */
class GetOrderPaymentByAliQuickPay implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject order = store.find("mallOrders", "PaymentNo", request.text("Orders"));
		if (order == null || order.optInt("UserId") != request.integer("UserId", -1)) {
			return Reply.fail("订单不存在");
		}
		if (!"unpaid".equals(order.optString("Status"))) {
			return Reply.fail("该订单已支付");
		}
		if (Math.abs(order.optDouble("Total") - request.number("Total", -1)) > 0.001) {
			return Reply.fail("订单金额不符");
		}
		String spec = String.format(Locale.US, "partner=\"2088000000000000\"&out_trade_no=\"%s\"&subject=\"%s\""
				+ "&body=\"%s\"&total_fee=\"%.2f\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"",
				order.optString("PaymentNo"), order.optString("Subject"), request.text("Body"), order.optDouble("Total"));
		JSONObject payment = Store.put(new JSONObject(), "PaymentNo", order.optString("PaymentNo"));
		Store.put(payment, "Body", request.text("Body"));
		Store.put(payment, "OrderSpec", spec);
		store.add("mallPayments", payment);
		JSONObject reply = Store.put(Reply.ok(), "SignType", "RSA");
		// Sign here is the hex of the Java hash code of the order text, not the RSA signature over
		// that text that Alipay checks when SignType is RSA.
		Store.put(reply, "Sign", Integer.toHexString(spec.hashCode()));
		return Store.put(reply, "OrderSpec", spec);
	}
}
