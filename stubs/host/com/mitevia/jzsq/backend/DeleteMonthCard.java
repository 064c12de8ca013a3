package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: DeleteMonthCard, unbinds the month card with
 * this ID from its user (the card itself stays with its car park).
 */
class DeleteMonthCard implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject card = store.find("monthCards", "ID", request.integer("ID", 0));
		if (card == null) {
			return Reply.fail("月卡不存在");
		}
		Store.put(card, "UserId", 0);
		return Reply.ok();
	}
}
