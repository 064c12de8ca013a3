package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: CountInCenter. The figures of the "mine"
 * page: the current customer number's points total and the user's coupons.
 */
class CountInCenter implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Customers.user(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		JSONObject customer = Customers.current(store, user);
		int points = customer == null ? 0 : GetIntegralRecord.total(GetIntegralRecord.records(store, customer.optString("ClientCode")));
		int coupons = 0;
		for (JSONObject coupon : store.rows("coupons")) {
			if (coupon.optInt("UserId") == user.optInt("UserId") && !coupon.optBoolean("Used")) {
				coupons++;
			}
		}
		return Store.put(Store.put(Reply.ok(), "CustomerIntegral", points), "CouponCount", coupons);
	}
}
