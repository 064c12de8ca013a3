package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: who a user is as a resident, i.e. the user
 * row, the customer number they use now, its community, houses and doors.
 */
class Residents {

	static JSONObject user(Store store, Request request) {
		return store.find("users", "UserId", request.integer("UserId", 0));
	}

	/** The user's current customer number row, or null when none is bound. */
	static JSONObject customer(Store store, JSONObject user) {
		return user == null ? null : store.find("customers", "ClientCode", user.optString("CurrentClientCode"));
	}

	static JSONObject community(Store store, JSONObject customer) {
		return store.find("communities", "ID", customer.optInt("CommunityID"));
	}

	/** The doors of the customer's community. */
	static List<JSONObject> doors(Store store, JSONObject customer) {
		List<JSONObject> doors = new ArrayList<JSONObject>();
		for (JSONObject door : store.rows("doors")) {
			if (door.optInt("CommunityID") == customer.optInt("CommunityID")) {
				doors.add(door);
			}
		}
		return doors;
	}

	/** A door's number as the app shows and records it. */
	static String doorNumber(JSONObject door) {
		return door.optString("DoorNumber", String.format("%03d%02d", door.optInt("CommunityID"), door.optInt("ID")));
	}

	/** The house of the customer with this id, or null. */
	static JSONObject house(JSONObject customer, String houseId) {
		JSONArray houses = customer.optJSONArray("Houses");
		for (int i = 0; houses != null && i < houses.length(); i++) {
			if (houses.optJSONObject(i).optString("ID").equals(houseId)) {
				return houses.optJSONObject(i);
			}
		}
		return null;
	}

	/** A house as the app lists it: community name and house number. */
	static String houseName(Store store, JSONObject customer, JSONObject house) {
		return community(store, customer).optString("Name") + house.optString("Number");
	}

	static JSONObject notBound() {
		return Reply.fail("请先绑定客户号");
	}
}
