package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetDoorMacInfoList, the Bluetooth doors the
 * user may open with the key of their current customer number: the doors of its community, each
 * with its model (0 standard, 3 simple), MAC address and number.
 */
class GetDoorMacInfoList implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject customer = Residents.customer(store, Residents.user(store, request));
		if (customer == null) {
			return Residents.notBound();
		}
		JSONArray list = new JSONArray();
		for (JSONObject door : Residents.doors(store, customer)) {
			JSONObject item = new JSONObject();
			Store.put(item, "DoorModel", door.optInt("DoorModel"));
			Store.put(item, "MacAddress", door.optString("Mac"));
			Store.put(item, "DoorNumber", Residents.doorNumber(door));
			list.put(item);
		}
		return Store.put(Reply.ok(), "DoorMacInfoList", list);
	}
}
