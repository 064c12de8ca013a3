/*
 * Parses the community list JSON into CityBean entries, one per element of "Communitys", filling
 * the community id and name. A null json gives an empty list, a missing "Communitys" array throws
 * JSONException, and absent fields become "".
 */
package com.mitevia.jzsq.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mitevia.jzsq.bean.CityBean;

/**
 * 解析小区列表（GetCommunityList 的 Communitys）。
 */
public class CommUtil {

	public static List<CityBean> getCity(String json) throws JSONException {
		List<CityBean> listcomm = new ArrayList<CityBean>();
		if (json != null) {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.getJSONArray("Communitys");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object1 = array.getJSONObject(i);
				CityBean comm = new CityBean();
				comm.setCommunityid(object1.optString("Id"));
				comm.setCommunityname(object1.optString("Name"));
				listcomm.add(comm);
			}
		}
		return listcomm;
	}
}
