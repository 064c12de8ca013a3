package com.mitevia.jzsq.backend;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetCommonMenu, the app's bottom menu and
 * display switches. Menus go out ordered by MenuType, since the app reads the tab at position
 * MenuType - 1.
 */
class GetCommonMenu implements Method {

	private static final String[] SWITCHES = {"SwitchMode", "CenterLocation", "ConnectMode", "SearchTag", "AppTitle", "IsShowCommunityName"};

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject settings = store.setting("appSettings");
		JSONObject reply = Reply.ok();
		for (String key : SWITCHES) {
			Store.put(reply, key, settings.opt(key));
		}
		List<JSONObject> menus = store.rows("menus");
		Collections.sort(menus, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return a.optInt("MenuType") - b.optInt("MenuType");
			}
		});
		JSONArray commonMenus = new JSONArray();
		for (JSONObject menu : menus) {
			JSONObject item = new JSONObject();
			Store.put(item, "MenuType", menu.optInt("MenuType"));
			Store.put(item, "MenuMode", menu.optInt("MenuMode"));
			Store.put(item, "MenuUseNews", menu.optInt("MenuUseNews"));
			Store.put(item, "MenuCodes", menu.optString("MenuCodes"));
			commonMenus.put(item);
		}
		return Store.put(reply, "CommonMenus", commonMenus);
	}
}
