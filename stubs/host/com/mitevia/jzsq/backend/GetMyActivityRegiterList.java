package com.mitevia.jzsq.backend;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetMyActivityRegiterList. The activities
 * the user has signed up for, newest sign-up first, with the people signed up.
 */
class GetMyActivityRegiterList implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject user = Customers.user(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		JSONArray items = new JSONArray();
		List<JSONObject> signups = store.rows("activitySignups");
		Collections.reverse(signups);
		for (JSONObject signup : signups) {
			JSONObject news = store.find("news", "ContentID", signup.optInt("NewsId"));
			if (signup.optInt("UserId") != user.optInt("UserId") || news == null) {
				continue;
			}
			JSONObject item = new JSONObject();
			Store.put(item, "NewsId", news.optInt("ContentID"));
			Store.put(item, "NewsTitle", news.optString("Title"));
			Store.put(item, "BriefContent", news.optString("BriefContent"));
			Store.put(item, "Content", news.optString("Content"));
			Store.put(item, "PicUrl", news.optString("PicUrl"));
			Store.put(item, "Date", Reply.date(Reply.time(news.optString("Date"))));
			Store.put(item, "EndTime", Reply.date(Reply.time(news.optString("ActivityEndTime"))));
			Store.put(item, "PersonCount", String.valueOf(signup.optInt("PersonCount")));
			items.put(item);
		}
		return Store.put(Reply.ok(), "List", items);
	}
}
