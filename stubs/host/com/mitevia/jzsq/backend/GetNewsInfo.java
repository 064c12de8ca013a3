package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/** Part of the stand-in for the vendor's SOAP back end: GetNewsInfo, one news article or activity. */
class GetNewsInfo implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject news = store.find("news", "ContentID", request.integer("NewsId", -1));
		if (news == null) {
			return Reply.fail("该资讯不存在");
		}
		return Store.put(Store.put(News.item(news), "IsSuccess", true), "ErrorMessage", "");
	}
}
