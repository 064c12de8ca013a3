package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: CountInCenter, the user's points (the sum of
 * the user's point records) and the number of unused coupons.
 */
class CountInCenter implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Users.byId(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		int points = 0;
		for (JSONObject record : store.rows("integralRecords")) {
			if (record.optInt("UserId") == user.optInt("UserId")) {
				points += record.optInt("IntegralCount");
			}
		}
		int coupons = 0;
		for (JSONObject coupon : store.rows("coupons")) {
			if (coupon.optInt("UserId") == user.optInt("UserId") && !coupon.optBoolean("Used")) {
				coupons++;
			}
		}
		JSONObject reply = Reply.ok();
		Store.put(reply, "CustomerIntegral", points);
		return Store.put(reply, "CouponCount", coupons);
	}
}
