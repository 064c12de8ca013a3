package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetQuestionnaire, the open survey of the
 * community of the user's current customer number that the user has not answered yet; Id 0 when
 * there is none.
 */
class GetQuestionnaire implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject user = Residents.user(store, request);
		JSONObject customer = Residents.customer(store, user);
		if (customer == null) {
			return Residents.notBound();
		}
		for (JSONObject survey : store.rows("questionnaires")) {
			if (survey.optInt("CommunityID") == customer.optInt("CommunityID") && !answered(store, survey, user)) {
				JSONObject reply = Reply.ok();
				Store.put(reply, "Id", survey.optInt("Id"));
				Store.put(reply, "Title", survey.optString("Title"));
				return Store.put(reply, "Items", survey.getJSONArray("Items"));
			}
		}
		return Store.put(Reply.ok(), "Id", 0);
	}

	private static boolean answered(Store store, JSONObject survey, JSONObject user) {
		for (JSONObject answer : store.rows("questionnaireAnswers")) {
			if (answer.optInt("billId") == survey.optInt("Id") && answer.optInt("UserId") == user.optInt("UserId")) {
				return true;
			}
		}
		return false;
	}
}
