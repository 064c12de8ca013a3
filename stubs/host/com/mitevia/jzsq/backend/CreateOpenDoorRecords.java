package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: CreateOpenDoorRecords, the door openings a
 * phone reports (time, how it opened, how it talked to the door, which door), kept for the user.
 */
class CreateOpenDoorRecords implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject user = Residents.user(store, request);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		JSONArray records = request.json().optJSONArray("RecordsList");
		for (int i = 0; records != null && i < records.length(); i++) {
			JSONObject record = records.getJSONObject(i);
			JSONObject row = new JSONObject();
			Store.put(row, "Id", store.nextId("doorRecords", "Id"));
			Store.put(row, "UserId", user.optInt("UserId"));
			Store.put(row, "OpenDoorTime", Reply.time(record.optString("OpenDoorTime")));
			Store.put(row, "OpenDoorType", record.optInt("OpenDoorType"));
			Store.put(row, "ConnectType", record.optInt("ConnectType"));
			Store.put(row, "DoorNumber", record.optString("DoorNumber"));
			store.add("doorRecords", row);
		}
		return Reply.ok();
	}
}
