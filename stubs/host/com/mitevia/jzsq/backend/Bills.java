package com.mitevia.jzsq.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: what service requests (table
 * "serviceRequests") and complaints, suggestions and praise (table "complaints") share: the user a
 * call is for, bill numbers, times, and the pictures sent with a bill (table "files", the bytes kept
 * as Base64 and served back by DownLoadFile).
 */
class Bills {

	/** The user named by the request's userid, or null. */
	static JSONObject user(Request request, Store store) {
		String id = request.text("userid");
		return id.isEmpty() ? null : store.find("users", "UserId", id);
	}

	/** The customer (with its community and houses) the user has chosen, or null when none is bound. */
	static JSONObject customer(JSONObject user, Store store) {
		String code = user.optString("CurrentClientCode");
		return code.isEmpty() ? null : store.find("customers", "ClientCode", code);
	}

	/** A bill number: a prefix, the day and the id, e.g. BX20261215-3. */
	static String billNo(String prefix, int id) {
		return prefix + format("yyyyMMdd", System.currentTimeMillis()) + "-" + id;
	}

	static String format(String pattern, long millis) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(Reply.ZONE);
		return format.format(new Date(millis));
	}

	/** Now as stored: "yyyy-MM-dd HH:mm:ss", China time. */
	static String now() {
		return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
	}

	/** A stored time as the app reads it, "/Date(ms+0800)/"; "" when there is none. */
	static String date(String stored) throws ParseException {
		return stored.isEmpty() ? "" : Reply.date(time(stored));
	}

	/** Reads the times the app sends: "yyyy-MM-dd HH:mm[:ss]" or "yyyy-MM-dd", China time. */
	static long time(String text) throws ParseException {
		String pattern = text.length() <= 10 ? "yyyy-MM-dd" : text.split(":").length == 2 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(Reply.ZONE);
		return format.parse(text).getTime();
	}

	/** Whether a stored time lies within the days StartDate to EndDate of the request. */
	static boolean within(long millis, Request request) throws ParseException {
		long from = time(request.text("StartDate"));
		long to = time(request.text("EndDate")) + 24L * 3600 * 1000;
		return millis >= from && millis < to;
	}

	/** Keeps each Base64 picture of PicFiles as a file; returns the new file ids. */
	static JSONArray saveFiles(Request request, Store store) {
		JSONArray ids = new JSONArray();
		JSONArray pictures = request.json().optJSONArray("PicFiles");
		for (int i = 0; pictures != null && i < pictures.length(); i++) {
			String data = pictures.optString(i).replaceAll("\\s", "");
			if (data.isEmpty()) {
				continue;
			}
			byte[] bytes = Base64.getDecoder().decode(data);
			boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
			int id = store.nextId("files", "FileID");
			JSONObject file = new JSONObject();
			Store.put(file, "FileID", id);
			Store.put(file, "FileType", png ? "png" : "jpg");
			Store.put(file, "FileName", "IMG_" + id + (png ? ".png" : ".jpg"));
			Store.put(file, "FileSize", (bytes.length + 1023) / 1024);
			Store.put(file, "UpdateTime", format("yyyyMMddHHmmss", System.currentTimeMillis()));
			Store.put(file, "UserId", request.text("userid"));
			Store.put(file, "Data", data);
			store.add("files", file);
			ids.put(id);
		}
		return ids;
	}

	/** The "fileItems" of a bill: its files without their bytes. */
	static JSONArray fileItems(JSONObject bill, Store store) {
		JSONArray items = new JSONArray();
		JSONArray ids = bill.optJSONArray("Files");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject file = store.find("files", "FileID", ids.optInt(i));
			if (file != null) {
				JSONObject item = new JSONObject();
				for (String key : new String[] { "FileID", "FileName", "FileType", "FileSize", "UpdateTime" }) {
					Store.put(item, key, file.opt(key));
				}
				items.put(item);
			}
		}
		return items;
	}

	/** Stores an evaluation (scores 0 best to 4 worst) on a finished bill of this user. */
	static JSONObject evaluate(Request request, Store store, String table) {
		JSONObject bill = store.find(table, "BillNo", request.text("BillNo"));
		if (bill == null || bill.optInt("UserId") != request.integer("UserID", -1)) {
			return Reply.fail("没有找到该单据");
		}
		if (!"已完成".equals(bill.optString("State"))) {
			return Reply.fail("该单据还没有完成，不能评价");
		}
		if (!bill.optString("VisitorDate").isEmpty()) {
			return Reply.fail("该单据已经评价过了");
		}
		for (String key : new String[] { "ServiceAttribute", "ServiceOnTime", "ServiceSatify" }) {
			int score = request.integer(key, -1);
			if (score < 0 || score > 4) {
				return Reply.fail("评分不正确");
			}
			Store.put(bill, key, score);
		}
		Store.put(bill, "VisitorExp", request.text("VisitorExp"));
		Store.put(bill, "VisitorDate", now());
		return Store.put(Reply.ok(), "IsRightUser", "true");
	}
}
