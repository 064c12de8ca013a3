package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetOnlinePayHistroy (sic), the user's paid
 * orders with a pay time from BeginTime to EndTime ("yyyy-MM-dd"), newest first.
 */
class GetOnlinePayHistroy implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		int userId = request.integer("userid", -1);
		List<JSONObject> historys = new ArrayList<JSONObject>();
		for (JSONObject order : store.rows("payments")) {
			if (order.optInt("UserId") == userId && order.optInt("State") == 1
					&& PropertyFees.within(order.optString("PayTime"), request.text("BeginTime"), request.text("EndTime"))) {
				JSONObject item = new JSONObject();
				Store.put(item, "Number", order.optString("Number"));
				Store.put(item, "BaseTotal", order.optDouble("Amount"));
				Store.put(item, "HandlingCharges", order.optDouble("HandlingCharge"));
				Store.put(item, "PayTotal", PropertyFees.round(order.optDouble("Amount") + order.optDouble("HandlingCharge")));
				Store.put(item, "PayTime", Reply.date(Reply.time(order.optString("PayTime"))));
				Store.put(item, "PayMethod", PropertyFees.payWayName(order.optString("PayWay")));
				historys.add(0, item);
			}
		}
		if (historys.isEmpty()) {
			return Reply.fail("所选时间段内没有在线缴费记录");
		}
		return Store.put(Reply.ok(), "Historys", new JSONArray(historys));
	}
}
