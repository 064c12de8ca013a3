/*
 * Parses the area list JSON into CityBean entries, one per element of "Areas", copying Id and
 * Name. A null json gives an empty list, a missing "Areas" array throws JSONException, and an
 * element without Id or Name gets "" from optString.
 */
package com.mitevia.jzsq.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mitevia.jzsq.bean.CityBean;

/**
 * 解析区域列表（GetAreaList 的 Areas）。
 */
public class AreaUtil {

	public static List<CityBean> getCity(String json) throws JSONException {
		List<CityBean> listarea = new ArrayList<CityBean>();
		if (json != null) {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.getJSONArray("Areas");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object1 = array.getJSONObject(i);
				CityBean area = new CityBean();
				area.setAreaid(object1.optString("Id"));
				area.setAreaname(object1.optString("Name"));
				listarea.add(area);
			}
		}
		return listarea;
	}
}
