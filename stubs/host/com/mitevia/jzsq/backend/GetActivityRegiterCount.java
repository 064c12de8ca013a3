package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetActivityRegiterCount. An activity's
 * place limit (0 = none), the people signed up so far and whether this user is one of them.
 */
class GetActivityRegiterCount implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		int newsId = request.integer("NewsId", 0);
		JSONObject news = store.find("news", "ContentID", newsId);
		if (news == null) {
			return Store.put(Reply.fail("活动不存在"), "LimitNumber", 0);
		}
		JSONObject reply = Reply.ok();
		Store.put(reply, "LimitNumber", news.optInt("LimitNumber"));
		Store.put(reply, "Count", String.valueOf(Signups.count(store, newsId)));
		return Store.put(reply, "State", Signups.of(store, request.integer("UserId", 0), newsId) == null ? "0" : "1");
	}
}
