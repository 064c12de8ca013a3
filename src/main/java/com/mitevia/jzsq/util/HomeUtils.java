/*
 * Parses a news list reply into HomeBean objects, one for each element of its "List" array. Each
 * element's title, date, content, picture URL, brief text, content id, activity flag, signup times
 * and category name are copied. Missing keys take the optString, optInt and optBoolean defaults,
 * but a reply with no "List" array throws JSONException. A null reply gives an empty list.
 */
package com.mitevia.jzsq.util;

import com.mitevia.jzsq.bean.HomeBean;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeUtils {
	private static final String tag = HomeUtils.class.getSimpleName();
	/**
	 * Only a working variable for the loop; each element gets a new HomeBean.
	 */
	private static HomeBean home;
	OutputStream out = null;
	DataOutputStream outStream = null;
	InputStream input = null;

	public static List<HomeBean> getCity(String json) throws JSONException {
		List<HomeBean> list = new ArrayList<HomeBean>();
		if (json != null) {
			JSONArray jsonArray = new JSONObject(json).getJSONArray("List");
			// list was created just above, so it is always empty at this point.
			if (list.size() > 0) {
				list.clear();
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				home = new HomeBean();
				home.setHtitle(item.optString("Title"));
				home.setHdate(item.optString("Date"));
				home.setHinfo(item.optString("Content"));
				home.setHimg(item.optString("PicUrl"));
				home.setBriefbontent(item.optString("BriefContent"));
				home.setContentID(item.optInt("ContentID"));
				home.sethIsActivity(item.optBoolean("IsActivity"));
				home.sethSignupStartTime(item.optString("ActivityBeginTime"));
				home.sethSignupEndTime(item.optString("ActivityEndTime"));
				home.sethCategoryName(item.optString("CategoryName"));
				list.add(home);

			}
		}

		return list;

	}

}
