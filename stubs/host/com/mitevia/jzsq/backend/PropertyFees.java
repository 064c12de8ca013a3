package com.mitevia.jzsq.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: the property-fee book shared by the fee
 * methods. Bills belong to houses of a customer number; a bill is unpaid until it has a PaidDate.
 * Late fees run per day from a bill's due date at the stored daily rate, capped at a share of the
 * bill. Points (100 to the yuan) pay at most the stored share of an amount; points held by unpaid
 * orders are locked. Pay calls make orders ("payments"); an order is paid only when the payment
 * service confirms it ({@link #confirm}), which settles its bills or stores its prepayment.
 */
public class PropertyFees {

	static JSONObject rules(Store store) {
		return store.setting("propertyFeeRules");
	}

	static JSONObject user(Store store, Request request) {
		return store.find("users", "UserId", request.integer("UserId", 0));
	}

	/** The houses of the user's current customer number (empty when none is bound). */
	static List<JSONObject> houses(Store store, JSONObject user) {
		List<JSONObject> houses = new ArrayList<JSONObject>();
		JSONObject customer = user == null ? null : store.find("customers", "ClientCode", user.optString("CurrentClientCode"));
		JSONArray array = customer == null ? null : customer.optJSONArray("Houses");
		for (int i = 0; array != null && i < array.length(); i++) {
			houses.add(array.optJSONObject(i));
		}
		return houses;
	}

	static JSONObject house(Store store, JSONObject user, int houseId) {
		for (JSONObject house : houses(store, user)) {
			if (house.optInt("ID") == houseId) {
				return house;
			}
		}
		return null;
	}

	/** The user's houses that houseId names: 0 (or none) means all of them. */
	static List<JSONObject> chosenHouses(Store store, JSONObject user, int houseId) {
		List<JSONObject> houses = houses(store, user);
		if (houseId != 0) {
			houses.removeIf(h -> h.optInt("ID") != houseId);
		}
		return houses;
	}

	static String tollItem(Store store, int id) {
		JSONObject item = store.find("tollItems", "ID", id);
		return item == null ? "" : item.optString("Name");
	}

	static long day(String text) throws ParseException {
		return Reply.time(text.substring(0, 10));
	}

	static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(Reply.ZONE);
		return format.format(new Date());
	}

	static double round(double money) {
		return Math.round(money * 100) / 100.0;
	}

	/** The late fee of an unpaid bill today: days past its due date times the daily rate, capped. */
	static double lateFee(Store store, JSONObject bill) throws ParseException {
		long days = (System.currentTimeMillis() - day(bill.optString("ShouldDate"))) / 86400000L;
		double base = bill.optDouble("BaseAmount");
		double fee = Math.max(0, days) * base * rules(store).optDouble("LateFeeDailyRate");
		return round(Math.min(fee, base * rules(store).optDouble("LateFeeMaxRatio")));
	}

	/** Unpaid bills of these houses, newest month first (the paying order runs oldest first). */
	static List<JSONObject> unpaidBills(Store store, List<JSONObject> houses) {
		List<JSONObject> bills = new ArrayList<JSONObject>();
		for (JSONObject bill : store.rows("bills")) {
			if (bill.optString("PaidDate").isEmpty() && houses.stream().anyMatch(h -> h.optInt("ID") == bill.optInt("HouseID"))) {
				bills.add(bill);
			}
		}
		bills.sort((a, b) -> b.optString("ShouldDate").compareTo(a.optString("ShouldDate")));
		return bills;
	}

	static int lockedPoints(Store store, int userId) {
		int locked = 0;
		for (JSONObject order : store.rows("payments")) {
			if (order.optInt("UserId") == userId && order.optInt("State") == 0) {
				locked += order.optInt("UseIntegral");
			}
		}
		return locked;
	}

	static int freePoints(Store store, int userId) {
		JSONObject points = store.find("points", "UserId", userId);
		return (points == null ? 0 : points.optInt("Integral")) - lockedPoints(store, userId);
	}

	/** The money points can pay of this amount: the user's free points, at most the stored share. */
	static double exchange(Store store, int userId, double amount) {
		double perYuan = rules(store).optDouble("IntegralPerYuan");
		double most = Math.floor(amount * rules(store).optDouble("IntegralLimit") * 100) / 100;
		return Math.max(0, Math.min(Math.floor(freePoints(store, userId) / perYuan * 100) / 100, most));
	}

	static int points(Store store, double money) {
		return (int) Math.round(money * rules(store).optDouble("IntegralPerYuan"));
	}

	/**
	 * Makes an unpaid arrears order for the bills the request names (BillNos) with its amount worked
	 * out from the stored bills, or returns a failed reply.
	 */
	static JSONObject arrearsOrder(Store store, Request request, String payWay) throws ParseException {
		JSONObject user = user(store, request);
		JSONArray billNos = request.json().optJSONArray("BillNos");
		if (user == null || billNos == null || billNos.length() == 0) {
			return Reply.fail("请选择缴费项目");
		}
		List<JSONObject> unpaid = unpaidBills(store, houses(store, user));
		JSONArray chosen = new JSONArray();
		double amount = 0;
		for (int i = 0; i < billNos.length(); i++) {
			JSONObject bill = null;
			for (JSONObject b : unpaid) {
				if (b.optString("BillNo").equals(billNos.optString(i))) {
					bill = b;
				}
			}
			if (bill == null) {
				return Reply.fail("账单" + billNos.optString(i) + "不存在或已缴清");
			}
			chosen.put(bill.optString("BillNo"));
			amount += bill.optDouble("BaseAmount") + lateFee(store, bill);
		}
		int userId = user.optInt("UserId");
		double byPoints = request.json().optBoolean("IsUseIntegral") ? exchange(store, userId, amount) : 0;
		JSONObject order = order(store, userId, 1, round(amount - byPoints), payWay);
		Store.put(order, "UseIntegral", points(store, byPoints));
		Store.put(order, "HouseID", request.integer("HouseId", 0));
		Store.put(order, "BillNos", chosen);
		Store.put(order, "Remark", request.text("Remark"));
		Store.put(order, "Body", request.text("Body"));
		return order;
	}

	/** Makes an unpaid prepay order for a house's fee item, or returns a failed reply. */
	static JSONObject prepayOrder(Store store, Request request, String payWay) {
		JSONObject user = user(store, request);
		int houseId = request.integer("HouseId", 0);
		JSONObject item = store.find("tollItems", "ID", request.integer("TollItemId", 0));
		double total = request.number("Total", 0);
		if (user == null || house(store, user, houseId) == null) {
			return Reply.fail("房间不存在");
		}
		if (item == null || !item.optBoolean("Prepay")) {
			return Reply.fail("该收费项目不能预缴");
		}
		if (!(total > 0)) {
			return Reply.fail("预缴金额必须大于0");
		}
		JSONObject order = order(store, user.optInt("UserId"), 2, round(total), payWay);
		Store.put(order, "HouseID", houseId);
		Store.put(order, "TollItemID", item.optInt("ID"));
		Store.put(order, "Remark", request.text("Remark"));
		Store.put(order, "Body", request.text("Body"));
		return order;
	}

	private static JSONObject order(Store store, int userId, int type, double amount, String payWay) {
		JSONObject order = new JSONObject();
		int id = store.nextId("payments", "PaymentId");
		String now = now();
		Store.put(order, "PaymentId", id);
		Store.put(order, "Number", (type == 1 ? "JF" : "YJ") + now.substring(0, 10).replace("-", "") + String.format("%04d", id));
		Store.put(order, "UserId", userId);
		Store.put(order, "Type", type);
		Store.put(order, "State", 0);
		Store.put(order, "Amount", amount);
		Store.put(order, "HandlingCharge", handlingCharge(store, payWay, amount));
		Store.put(order, "UseIntegral", 0);
		Store.put(order, "PayWay", payWay);
		Store.put(order, "CreateTime", now);
		Store.put(order, "PayTime", "");
		store.add("payments", order);
		return order;
	}

	static double handlingCharge(Store store, String payWay, double amount) {
		return round(amount * rules(store).optJSONObject("HandlingRates").optDouble(payWay, 0));
	}

	/** An unpaid order of this user by id, or null. */
	static JSONObject unpaidOrder(Store store, Request request) {
		JSONObject order = store.find("payments", "PaymentId", request.integer("PaymentId", 0));
		boolean mine = order != null && order.optInt("UserId") == request.integer("UserId", -1) && order.optInt("State") == 0;
		return mine ? order : null;
	}

	/** The reply that hands a signed order to the Alipay app. */
	static JSONObject aliQuickPayReply(JSONObject order, String subject) {
		String spec = "partner=\"2088000000000001\"&seller_id=\"pay@test.vendor.example\"&out_trade_no=\"" + order.optString("Number")
				+ "\"&subject=\"" + subject + "\"&total_fee=\"" + String.format("%.2f", order.optDouble("Amount"))
				+ "\"&notify_url=\"http://test.vendor.example/pay/alinotify.aspx\"&service=\"mobile.securitypay.pay\"";
		JSONObject reply = Reply.ok();
		Store.put(reply, "PaymentId", order.optInt("PaymentId"));
		Store.put(reply, "OrderSpec", spec);
		Store.put(reply, "Sign", Integer.toHexString(spec.hashCode()));
		Store.put(reply, "SignType", "RSA");
		return reply;
	}

	/** The reply that hands an order's transaction number to the UnionPay app. */
	static JSONObject unionPayReply(JSONObject order) {
		Store.put(order, "PayWay", "UnionPhonePay");
		JSONObject reply = Reply.ok();
		Store.put(reply, "PaymentId", String.valueOf(order.optInt("PaymentId")));
		Store.put(reply, "PayTotal", String.valueOf(order.optDouble("Amount")));
		Store.put(reply, "Seller", "翠苑物业");
		Store.put(reply, "TN", "2026" + String.format("%016d", order.optInt("PaymentId")));
		return reply;
	}

	/** The reply that hands a prepay order to the WeChat app. */
	static JSONObject wxPayReply(JSONObject order) {
		JSONObject reply = Reply.ok();
		Store.put(reply, "PaymentId", order.optInt("PaymentId"));
		Store.put(reply, "AppId", "wx0000000000000001");
		Store.put(reply, "PartnerId", "1900000001");
		Store.put(reply, "PrepayId", "wx" + order.optString("Number"));
		Store.put(reply, "Package", "Sign=WXPay");
		Store.put(reply, "NonceStr", Integer.toHexString(order.optString("Number").hashCode()));
		Store.put(reply, "TimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		Store.put(reply, "Sign", Integer.toHexString(order.toString().hashCode()));
		return reply;
	}

	/**
	 * The payment service's notice that an order was paid: the order is marked paid, its points
	 * spent, and its bills settled (arrears) or its prepayment stored (prepay).
	 */
	public static void confirm(Store store, int paymentId) {
		synchronized (store) {
			JSONObject order = store.find("payments", "PaymentId", paymentId);
			String now = now();
			Store.put(order, "State", 1);
			Store.put(order, "PayTime", now);
			JSONObject points = store.find("points", "UserId", order.optInt("UserId"));
			if (points != null) {
				Store.put(points, "Integral", points.optInt("Integral") - order.optInt("UseIntegral"));
			}
			if (order.optInt("Type") == 1) {
				JSONArray billNos = order.optJSONArray("BillNos");
				for (int i = 0; i < billNos.length(); i++) {
					JSONObject bill = store.find("bills", "BillNo", billNos.optString(i));
					try {
						Store.put(bill, "PaidAmount", round(bill.optDouble("BaseAmount") + lateFee(store, bill)));
					} catch (ParseException e) {
						throw new IllegalStateException(e);
					}
					Store.put(bill, "PaidDate", now);
					Store.put(bill, "SettleType", payWayName(order.optString("PayWay")));
					Store.put(bill, "ReceiptType", 1);
					Store.put(bill, "ReceiptID", nextReceiptId(store));
					Store.put(bill, "PaymentId", paymentId);
				}
			} else {
				JSONObject prepayment = new JSONObject();
				Store.put(prepayment, "ReceiptID", nextReceiptId(store));
				Store.put(prepayment, "BillNo", order.optString("Number"));
				Store.put(prepayment, "HouseID", order.optInt("HouseID"));
				Store.put(prepayment, "TollItemID", order.optInt("TollItemID"));
				Store.put(prepayment, "Amount", order.optDouble("Amount"));
				Store.put(prepayment, "Date", now);
				Store.put(prepayment, "SettleType", payWayName(order.optString("PayWay")));
				Store.put(prepayment, "Remark", order.optString("Remark"));
				store.add("prepayments", prepayment);
			}
		}
	}

	/** Receipts (paid bills and prepayments) share one run of ids, as the e-invoice lists need. */
	static int nextReceiptId(Store store) {
		return Math.max(store.nextId("bills", "ReceiptID"), store.nextId("prepayments", "ReceiptID"));
	}

	static String payWayName(String payWay) {
		switch (payWay) {
		case "AliQuickPay":
			return "支付宝快捷支付";
		case "AliWapPay":
			return "支付宝网页支付";
		case "UnionPhonePay":
			return "银联手机支付";
		case "WftWxAppPay":
			return "微信支付";
		default:
			return payWay;
		}
	}

	/** Whether a stored time falls within [from, to] given as "yyyy-MM-dd" days. */
	static boolean within(String time, String from, String to) throws ParseException {
		long t = day(time);
		return (from.isEmpty() || t >= day(from)) && (to.isEmpty() || t <= day(to));
	}
}
