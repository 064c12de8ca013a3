package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: BindMonthCard, binds the month card with
 * this ID to the user; a card bound already is refused.
 */
class BindMonthCard implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject card = store.find("monthCards", "ID", request.integer("ID", 0));
		if (card == null) {
			return Reply.fail("月卡不存在");
		}
		if (card.optInt("UserId") != 0) {
			return Reply.fail("该月卡已被绑定");
		}
		Store.put(card, "UserId", request.integer("UserId", 0));
		return Reply.ok();
	}
}
