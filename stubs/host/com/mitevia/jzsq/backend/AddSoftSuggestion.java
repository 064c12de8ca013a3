package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: AddSoftSuggestion, a suggestion about the
 * app, stored with its sender (0 for a guest) and time.
 */
class AddSoftSuggestion implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		String content = request.text("Content");
		if (content.isEmpty()) {
			return Reply.fail("内容不能为空");
		}
		JSONObject row = new JSONObject();
		Store.put(row, "ID", store.nextId("suggestions", "ID"));
		Store.put(row, "UserId", request.integer("UserId", 0));
		Store.put(row, "Content", content);
		Store.put(row, "CreateTime", System.currentTimeMillis());
		store.add("suggestions", row);
		return Reply.ok();
	}
}
