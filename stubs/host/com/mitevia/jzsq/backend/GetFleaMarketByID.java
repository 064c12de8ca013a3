package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetFleaMarketByID, one flea-market post;
 * each look counts one more visitor.
 */
class GetFleaMarketByID implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject row = store.find("fleaMarket", "ID", request.integer("ID", -1));
		if (row == null) {
			return Reply.fail("该信息不存在或已删除");
		}
		Store.put(row, "Visitors", row.optInt("Visitors") + 1);
		return Store.put(Store.put(Market.goods(row, store), "IsSuccess", true), "ErrorMessage", "");
	}
}
