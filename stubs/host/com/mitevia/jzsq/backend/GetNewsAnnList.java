package com.mitevia.jzsq.backend;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetNewsAnnList, the announcements (news of
 * type "tzgg") of the user's communities published after LastNewsTime. LastNewsTime comes back as
 * the newest time sent, or the time asked about when there is nothing new, so the next poll starts
 * from there.
 */
class GetNewsAnnList implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject user = store.find("users", "UserId", request.integer("userid", 0));
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		long since = Reply.time(request.text("LastNewsTime"));
		Set<Integer> communities = new HashSet<Integer>();
		JSONArray codes = user.optJSONArray("ClientCodes");
		for (int i = 0; codes != null && i < codes.length(); i++) {
			JSONObject customer = store.find("customers", "ClientCode", codes.optString(i));
			if (customer != null) {
				communities.add(customer.optInt("CommunityID"));
			}
		}
		long latest = since;
		JSONArray list = new JSONArray();
		for (JSONObject news : store.rows("news")) {
			long published = Reply.time(news.optString("Date"));
			boolean inCommunity = news.optInt("CommunityID") == 0 || communities.contains(news.optInt("CommunityID"));
			if ("tzgg".equals(news.optString("Type")) && inCommunity && published > since) {
				list.put(News.item(news));
				latest = Math.max(latest, published);
			}
		}
		JSONObject reply = Reply.ok();
		Store.put(reply, "LastNewsTime", Reply.date(latest));
		return Store.put(reply, "List", list);
	}
}
