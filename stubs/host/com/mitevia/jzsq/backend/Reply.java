package com.mitevia.jzsq.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: the parts every reply shares. Replies carry
 * IsSuccess and ErrorMessage; dates go out in the .NET form "/Date(ms+0800)/", since the service
 * runs on China time, and the times the app sends as text ("yyyy-MM-dd HH:mm:ss") are read in that
 * zone too.
 */
public class Reply {

	public static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");

	public static JSONObject ok() {
		return Store.put(Store.put(new JSONObject(), "IsSuccess", true), "ErrorMessage", "");
	}

	public static JSONObject fail(String errorMessage) {
		return Store.put(Store.put(new JSONObject(), "IsSuccess", false), "ErrorMessage", errorMessage);
	}

	public static String date(long millis) {
		return "/Date(" + millis + "+0800)/";
	}

	/** Reads "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") China time as epoch milliseconds. */
	public static long time(String text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
		format.setTimeZone(ZONE);
		format.setLenient(false);
		return format.parse(text).getTime();
	}
}
