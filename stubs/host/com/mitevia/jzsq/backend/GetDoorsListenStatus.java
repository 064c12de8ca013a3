package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetDoorsListenStatus, the doors of the
 * user's community with whether each is under watch (管制) now; KeyHouses is "" when there is none.
 */
class GetDoorsListenStatus implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject customer = Residents.customer(store, Residents.user(store, request));
		if (customer == null) {
			return Residents.notBound();
		}
		JSONArray keyHouses = new JSONArray();
		for (JSONObject door : Residents.doors(store, customer)) {
			JSONObject item = new JSONObject();
			Store.put(item, "HouseName", door.optString("Name"));
			Store.put(item, "IsListen", door.optBoolean("IsListen"));
			Store.put(item, "BuildID", door.optInt("BuildID"));
			Store.put(item, "DoorNumber", Residents.doorNumber(door));
			Store.put(item, "DoorType", door.optInt("DoorModel"));
			Store.put(item, "IsBuild", door.optInt("BuildID") != 0);
			keyHouses.put(item);
		}
		// Like the service, no door gives no list at all rather than an empty one.
		return Store.put(Reply.ok(), "KeyHouses", keyHouses.length() == 0 ? "" : keyHouses);
	}
}
