package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetOpenDoorRecordsList, the user's door
 * openings newest first, twenty at a time. MaxId 0 asks for the newest; a later page gives the
 * records below the MaxId the previous page returned (0 when there are no more).
 */
class GetOpenDoorRecordsList implements Method {

	static final int PAGE_SIZE = 20;

	@Override
	public JSONObject call(Request request, Store store) {
		int userId = request.integer("UserId", 0);
		int maxId = request.integer("MaxId", 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : store.rows("doorRecords")) {
			if (row.optInt("UserId") == userId && (maxId == 0 || row.optInt("Id") < maxId)) {
				rows.add(row);
			}
		}
		rows.sort((a, b) -> b.optInt("Id") - a.optInt("Id"));
		JSONArray list = new JSONArray();
		for (int i = 0; i < rows.size() && i < PAGE_SIZE; i++) {
			JSONObject row = rows.get(i);
			JSONObject item = new JSONObject();
			Store.put(item, "OpenDoorTime", Reply.date(row.optLong("OpenDoorTime")));
			Store.put(item, "OpenDoorType", row.optInt("OpenDoorType"));
			Store.put(item, "ConnectType", row.optInt("ConnectType"));
			Store.put(item, "DoorNumber", row.optString("DoorNumber"));
			list.put(item);
		}
		JSONObject reply = Reply.ok();
		Store.put(reply, "Total", rows.size());
		Store.put(reply, "MaxId", rows.size() > PAGE_SIZE ? rows.get(PAGE_SIZE - 1).optInt("Id") : 0);
		return Store.put(reply, "RecordsList", list);
	}
}
