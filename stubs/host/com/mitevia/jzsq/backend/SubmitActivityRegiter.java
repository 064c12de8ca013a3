package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: SubmitActivityRegiter. Signs the user up
 * for a community activity with one of the current customer number's houses, while it is open
 * and places are left, once per user.
 */
class SubmitActivityRegiter implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject user = Customers.user(request, store);
		JSONObject customer = Customers.current(store, user);
		if (customer == null) {
			return Customers.notBound();
		}
		int newsId = request.integer("NewsId", 0);
		JSONObject news = store.find("news", "ContentID", newsId);
		if (news == null || !news.optBoolean("IsActivity")) {
			return Reply.fail("活动不存在");
		}
		if (System.currentTimeMillis() > Reply.time(news.optString("ActivityEndTime"))) {
			return Reply.fail("报名已截止");
		}
		if (!hasHouse(customer, request.text("HouseId"))) {
			return Reply.fail("房间不存在");
		}
		int persons = request.integer("PersonCount", 0);
		if (persons < 1) {
			return Reply.fail("人数不能小于1");
		}
		if (Signups.of(store, user.optInt("UserId"), newsId) != null) {
			return Reply.fail("您已报名该活动");
		}
		int limit = news.optInt("LimitNumber");
		int left = limit - Signups.count(store, newsId);
		if (limit != 0 && persons > left) {
			return Reply.fail("剩余可报名人数为" + left + "人");
		}
		JSONObject signup = new JSONObject();
		Store.put(signup, "UserId", user.optInt("UserId"));
		Store.put(signup, "NewsId", newsId);
		Store.put(signup, "HouseId", request.integer("HouseId", 0));
		Store.put(signup, "LinkName", request.text("LinkName"));
		Store.put(signup, "LinkPhone", request.text("LinkPhone"));
		Store.put(signup, "PersonCount", persons);
		Store.put(signup, "Time", System.currentTimeMillis());
		store.add("activitySignups", signup);
		return Reply.ok();
	}

	private static boolean hasHouse(JSONObject customer, String houseId) {
		JSONArray houses = customer.optJSONArray("Houses");
		for (int i = 0; houses != null && i < houses.length(); i++) {
			if (houses.optJSONObject(i).optString("ID").equals(houseId)) {
				return true;
			}
		}
		return false;
	}
}
