package com.mitevia.jzsq.backend;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: GetLateFeeChooseItem, the unpaid bills of a
 * house (HouseId 0: all the user's houses), newest month first, each with its late fee as of today,
 * and the totals, the points the user may use on them and the points locked by unpaid orders.
 */
class GetLateFeeChooseItem implements Method {

	@Override
	public JSONObject call(Request request, Store store) throws Exception {
		JSONObject user = PropertyFees.user(store, request);
		if (user == null || PropertyFees.houses(store, user).isEmpty()) {
			return Store.put(Reply.fail("您还没有绑定客户号"), "IsRightUser", "false");
		}
		List<JSONObject> houses = PropertyFees.chosenHouses(store, user, request.integer("HouseId", 0));
		JSONArray lateFees = new JSONArray();
		double base = 0;
		double late = 0;
		for (JSONObject bill : PropertyFees.unpaidBills(store, houses)) {
			double fee = PropertyFees.lateFee(store, bill);
			JSONObject item = new JSONObject();
			Store.put(item, "HouseNumber", PropertyFees.house(store, user, bill.optInt("HouseID")).optString("Number"));
			Store.put(item, "TollItem", PropertyFees.tollItem(store, bill.optInt("TollItemID")));
			Store.put(item, "BillNo", bill.optString("BillNo"));
			Store.put(item, "BaseAmount", bill.optDouble("BaseAmount"));
			Store.put(item, "Latefee", fee);
			Store.put(item, "Amount", PropertyFees.round(bill.optDouble("BaseAmount") + fee));
			Store.put(item, "ShouldDate", Reply.date(PropertyFees.day(bill.optString("ShouldDate"))));
			Store.put(item, "CalcDate", bill.optString("CalcDate"));
			lateFees.put(item);
			base += bill.optDouble("BaseAmount");
			late += fee;
		}
		int userId = user.optInt("UserId");
		double total = PropertyFees.round(base + late);
		double exchange = PropertyFees.exchange(store, userId, total);
		JSONObject reply = Reply.ok();
		Store.put(reply, "LateFees", lateFees);
		Store.put(reply, "TotalAmount", total);
		Store.put(reply, "TotalBaseAmount", PropertyFees.round(base));
		Store.put(reply, "TotalLatefee", PropertyFees.round(late));
		Store.put(reply, "TotalHandlingCharge", 0.0);
		Store.put(reply, "TotalDiscount", 0.0);
		Store.put(reply, "TotalRealAmount", total);
		Store.put(reply, "Quantity", String.valueOf(lateFees.length()));
		Store.put(reply, "CanPay", lateFees.length() > 0);
		Store.put(reply, "Reason", lateFees.length() > 0 ? "" : "没有欠费");
		Store.put(reply, "CanChooseFeeItem", PropertyFees.rules(store).optBoolean("CanChooseFeeItem"));
		Store.put(reply, "UseIntegral", PropertyFees.points(store, exchange));
		Store.put(reply, "ExchangeTotal", exchange);
		Store.put(reply, "IntegralLimit", PropertyFees.rules(store).optDouble("IntegralLimit"));
		Store.put(reply, "LockIntegral", PropertyFees.lockedPoints(store, userId));
		return reply;
	}
}
