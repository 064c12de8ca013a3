package com.mitevia.jzsq.backend;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: AddAnswerQuestionnaire, a user's answers to
 * a survey (who answered, and per question its score or text). Each answer must name a question
 * of that survey by its ItemsId, and a survey is answered once.
 */
class AddAnswerQuestionnaire implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject user = Residents.user(store, request);
		JSONObject survey = store.find("questionnaires", "Id", request.integer("billId", 0));
		if (user == null || survey == null) {
			return Reply.fail("问卷不存在");
		}
		for (JSONObject answer : store.rows("questionnaireAnswers")) {
			if (answer.optInt("billId") == survey.optInt("Id") && answer.optInt("UserId") == user.optInt("UserId")) {
				return Reply.fail("您已提交过该问卷");
			}
		}
		Set<Integer> questions = new HashSet<Integer>();
		JSONArray types = survey.getJSONArray("Items");
		for (int i = 0; i < types.length(); i++) {
			JSONArray details = types.getJSONObject(i).getJSONArray("DetailItems");
			for (int j = 0; j < details.length(); j++) {
				questions.add(details.getJSONObject(j).optInt("ItemsId"));
			}
		}
		JSONArray items = request.json().optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			if (!questions.contains(items.getJSONObject(i).optInt("itemId"))) {
				return Reply.fail("问卷题目不存在");
			}
		}
		JSONObject row = new JSONObject();
		Store.put(row, "billId", survey.optInt("Id"));
		Store.put(row, "UserId", user.optInt("UserId"));
		for (String key : new String[] {"userName", "Address", "age", "sex", "job"}) {
			Store.put(row, key, request.text(key));
		}
		Store.put(row, "items", items == null ? new JSONArray() : items);
		store.add("questionnaireAnswers", row);
		return Reply.ok();
	}
}
