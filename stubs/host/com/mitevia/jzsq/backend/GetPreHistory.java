package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetPreHistory, the prepayments of a house
 * (none or 0: all the user's houses) made from StartDate to EndDate ("yyyy-MM-dd"), newest first.
 */
class GetPreHistory implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject user = PropertyFees.user(store, request);
		List<JSONObject> houses = PropertyFees.chosenHouses(store, user, request.integer("HouseId", 0));
		List<JSONObject> paid = new ArrayList<JSONObject>();
		for (JSONObject prepayment : store.rows("prepayments")) {
			JSONObject house = PropertyFees.house(store, user, prepayment.optInt("HouseID"));
			if (houses.contains(house)
					&& PropertyFees.within(prepayment.optString("Date"), request.text("StartDate"), request.text("EndDate"))) {
				String date = Reply.date(Reply.time(prepayment.optString("Date")));
				JSONObject item = new JSONObject();
				Store.put(item, "BillNo", prepayment.optString("BillNo"));
				Store.put(item, "House", house.optString("Number"));
				Store.put(item, "TollItem", PropertyFees.tollItem(store, prepayment.optInt("TollItemID")));
				Store.put(item, "ShouldDate", date);
				Store.put(item, "Date", date);
				Store.put(item, "CalcDate", "");
				Store.put(item, "Amount", prepayment.optDouble("Amount"));
				Store.put(item, "ActualAmount", prepayment.optDouble("Amount"));
				Store.put(item, "Type", "预收");
				Store.put(item, "SettleType", prepayment.optString("SettleType"));
				paid.add(0, item);
			}
		}
		if (paid.isEmpty()) {
			return Reply.fail("所选时间段内没有预缴记录");
		}
		return Store.put(Reply.ok(), "PaidList", new JSONArray(paid));
	}
}
