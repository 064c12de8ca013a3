package com.mitevia.jzsq.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetCommunitiesByPosition. The community
 * nearest the position (lgn, lat), if one lies within 3 km, is the located one; Items lists every
 * community with its city, for choosing by hand.
 */
class GetCommunitiesByPosition implements Method {

	private static final double MAX_METRES = 3000;

	@Override
	public JSONObject call(Request request, Store store) {
		double lng = request.number("lgn", 0);
		double lat = request.number("lat", 0);
		JSONObject located = null;
		double nearest = MAX_METRES;
		JSONArray items = new JSONArray();
		for (JSONObject community : store.rows("communities")) {
			double metres = distance(lat, lng, community.optDouble("Lat"), community.optDouble("Lng"));
			if (metres <= nearest) {
				nearest = metres;
				located = community;
			}
			JSONObject city = store.find("cities", "ID", community.optInt("CityID"));
			JSONObject item = new JSONObject();
			Store.put(item, "CityID", community.optInt("CityID"));
			Store.put(item, "CityName", city == null ? "" : city.optString("Name"));
			Store.put(item, "ID", community.optInt("ID"));
			Store.put(item, "CommunityName", community.optString("Name"));
			items.put(item);
		}
		JSONObject reply = Reply.ok();
		Store.put(reply, "LocationCommunityID", located == null ? 0 : located.optInt("ID"));
		Store.put(reply, "LocationCommunityName", located == null ? "" : located.optString("Name"));
		return Store.put(reply, "Items", items);
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
