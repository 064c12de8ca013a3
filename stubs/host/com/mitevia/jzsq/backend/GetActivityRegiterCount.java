package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetActivityRegiterCount, how many people
 * signed up for an activity (the sum of the stored sign-ups), its cap (LimitNumber, 0 = none) and
 * whether this user signed up (State "1").
 */
class GetActivityRegiterCount implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject news = store.find("news", "ContentID", request.integer("NewsId", -1));
		if (news == null) {
			return Reply.fail("该活动不存在");
		}
		int count = 0;
		boolean signedUp = false;
		for (JSONObject signup : store.rows("activitySignups")) {
			if (signup.optInt("NewsId") == news.optInt("ContentID")) {
				count += signup.optInt("PersonCount");
				signedUp |= signup.optInt("UserId") == request.integer("UserId", 0);
			}
		}
		JSONObject reply = Store.put(Reply.ok(), "LimitNumber", news.optInt("LimitNumber"));
		Store.put(reply, "Count", String.valueOf(count));
		return Store.put(reply, "State", signedUp ? "1" : "0");
	}
}
