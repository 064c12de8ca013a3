package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetDeliverList, the parcels the property
 * office holds or handed over for one user, not yet signed for first.
 */
class GetDeliverList implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONArray items = new JSONArray();
		for (boolean signed : new boolean[] { false, true }) {
			for (JSONObject row : store.rows("parcels")) {
				if (row.optInt("UserId") == request.integer("UserId", -1) && row.optBoolean("IsSigned") == signed) {
					JSONObject item = new JSONObject();
					for (String key : new String[] { "IsSigned", "ExpressNum", "Content", "Receiver", "Address" }) {
						Store.put(item, key, row.opt(key));
					}
					Store.put(item, "SignTime", signed ? Reply.date(Reply.time(row.optString("SignTime"))) : "");
					items.put(item);
				}
			}
		}
		return Store.put(Reply.ok(), "Items", items);
	}
}
