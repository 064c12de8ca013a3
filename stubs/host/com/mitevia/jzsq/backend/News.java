package com.mitevia.jzsq.backend;

import java.text.ParseException;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: a stored news row as the news lists send it,
 * with its times as .NET dates.
 */
class News {

	static JSONObject item(JSONObject news) throws ParseException {
		JSONObject item = new JSONObject();
		Store.put(item, "ContentID", news.optInt("ContentID"));
		Store.put(item, "Title", news.optString("Title"));
		Store.put(item, "Date", Reply.date(Reply.time(news.optString("Date"))));
		Store.put(item, "BriefContent", news.optString("BriefContent"));
		Store.put(item, "Content", news.optString("Content"));
		Store.put(item, "PicUrl", news.optString("PicUrl"));
		Store.put(item, "CategoryName", news.optString("CategoryName"));
		Store.put(item, "IsActivity", news.optBoolean("IsActivity"));
		Store.put(item, "ActivityBeginTime", news.optBoolean("IsActivity") ? Reply.date(Reply.time(news.optString("ActivityBeginTime"))) : "");
		Store.put(item, "ActivityEndTime", news.optBoolean("IsActivity") ? Reply.date(Reply.time(news.optString("ActivityEndTime"))) : "");
		return item;
	}
}
