package com.mitevia.jzsq.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetPaymentHistory, the paid bills of a house
 * (none or 0: all the user's houses) paid from StartDate to EndDate ("yyyy-MM-dd"), newest first.
 */
class GetPaymentHistory implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject user = PropertyFees.user(store, request);
		List<JSONObject> houses = PropertyFees.chosenHouses(store, user, request.integer("HouseId", 0));
		List<JSONObject> paid = new ArrayList<JSONObject>();
		for (JSONObject bill : store.rows("bills")) {
			JSONObject house = PropertyFees.house(store, user, bill.optInt("HouseID"));
			if (!bill.optString("PaidDate").isEmpty() && houses.contains(house)
					&& PropertyFees.within(bill.optString("PaidDate"), request.text("StartDate"), request.text("EndDate"))) {
				JSONObject item = new JSONObject();
				Store.put(item, "BillNo", bill.optString("BillNo"));
				Store.put(item, "House", house.optString("Number"));
				Store.put(item, "TollItem", PropertyFees.tollItem(store, bill.optInt("TollItemID")));
				Store.put(item, "ShouldDate", Reply.date(PropertyFees.day(bill.optString("ShouldDate"))));
				Store.put(item, "Date", Reply.date(Reply.time(bill.optString("PaidDate"))));
				Store.put(item, "CalcDate", bill.optString("CalcDate"));
				Store.put(item, "Amount", bill.optDouble("PaidAmount"));
				Store.put(item, "ActualAmount", bill.optDouble("BaseAmount"));
				Store.put(item, "Type", "应收");
				Store.put(item, "SettleType", bill.optString("SettleType"));
				paid.add(0, item);
			}
		}
		if (paid.isEmpty()) {
			return Reply.fail("所选时间段内没有缴费记录");
		}
		return Store.put(Reply.ok(), "PaidList", new JSONArray(paid));
	}
}
