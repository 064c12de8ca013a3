package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/** Part of the stand-in for the vendor's SOAP back end: the stored sign-ups of community activities. */
class Signups {

	/** How many people have signed up for the activity so far. */
	static int count(Store store, int newsId) {
		int count = 0;
		for (JSONObject signup : store.rows("activitySignups")) {
			if (signup.optInt("NewsId") == newsId) {
				count += signup.optInt("PersonCount");
			}
		}
		return count;
	}

	static JSONObject of(Store store, int userId, int newsId) {
		for (JSONObject signup : store.rows("activitySignups")) {
			if (signup.optInt("UserId") == userId && signup.optInt("NewsId") == newsId) {
				return signup;
			}
		}
		return null;
	}
}
