package com.mitevia.jzsq.backend;

import java.time.Instant;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: what the parking methods share. A car in a
 * car park is an unpaid row of "parkEntries"; its fee is worked out from its entry time and its
 * car park's tariff (free minutes, then a rate for each hour begun, at most the daily cap a day).
 */
class Parking {

	static long now() {
		return Instant.now().toEpochMilli();
	}

	static double fee(JSONObject entry, JSONObject lot, long now) throws Exception {
		long minutes = Math.max(0, (now - Reply.time(entry.optString("InTime"))) / 60000);
		if (minutes <= lot.optInt("FreeMinutes")) {
			return 0;
		}
		long hours = (minutes + 59) / 60;
		double cap = lot.optDouble("DailyCap");
		return (hours / 24) * cap + Math.min((hours % 24) * lot.optDouble("HourlyRate"), cap);
	}

	/** The car's record as the pay screens read it (CarInfo / CarInfoList items). */
	static JSONObject carInfo(Store store, JSONObject entry) throws Exception {
		JSONObject lot = store.find("parkingLots", "ID", entry.optInt("LotID"));
		double fee = fee(entry, lot, now());
		JSONObject info = new JSONObject();
		Store.put(info, "id", entry.optInt("ID"));
		Store.put(info, "supportmethod", store.setting("parkSettings").optString("PayMethods"));
		Store.put(info, "carnum", entry.optString("CarNum"));
		Store.put(info, "cardnum", entry.optString("CardNo"));
		Store.put(info, "parkname", lot.optString("Name"));
		Store.put(info, "intime", Reply.date(Reply.time(entry.optString("InTime"))));
		Store.put(info, "shouldAmount", fee);
		Store.put(info, "amount", fee);
		return info;
	}

	/** The unpaid stay of this plate, or null when the car is not in a car park. */
	static JSONObject stayOf(Store store, String carNum) {
		for (JSONObject entry : store.rows("parkEntries")) {
			if (!entry.optBoolean("Paid") && entry.optString("CarNum").equals(carNum)) {
				return entry;
			}
		}
		return null;
	}

	/** The user's bound cars, keyed as the caller reads the id (CarID or CarId). */
	static JSONArray boundCars(Store store, int userId, String idKey) {
		JSONArray cars = new JSONArray();
		for (JSONObject car : store.rows("cars")) {
			if (car.optInt("UserId") == userId) {
				JSONObject item = new JSONObject();
				Store.put(item, idKey, car.optInt("CarID"));
				Store.put(item, "CarNum", car.optString("CarNum"));
				Store.put(item, "IsLock", car.optBoolean("IsLock"));
				cars.put(item);
			}
		}
		return cars;
	}

	static String money(double value) {
		return String.format("%.2f", value);
	}

	/** Adds an unpaid order for a payment the app asked for; the billing service settles it. */
	static JSONObject order(Store store, Request request, String what) {
		JSONObject order = new JSONObject();
		int id = store.nextId("parkOrders", "ID");
		Store.put(order, "ID", id);
		Store.put(order, "PaymentNumber", String.format("PK%08d", id));
		Store.put(order, "What", what);
		Store.put(order, "Request", request.json());
		Store.put(order, "Paid", false);
		store.add("parkOrders", order);
		return order;
	}

	/** Removes the row whose key has this value; false when there is none. */
	static boolean remove(Store store, String table, String key, int value) {
		return store.remove(table, store.find(table, key, value));
	}
}
