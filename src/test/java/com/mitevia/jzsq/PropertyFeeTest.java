/*
 * Checks one resident's property-fee arrears screen against the test store: the bill list, the
 * totals, points, the rule that bills are paid oldest month first, and each pay way. Each order
 * becomes a "payments" row, so the tests read the newest one with lastOrder.
 * PayTask.setNextResultStatusForTest chooses the quick-pay outcome, and PropertyFees.confirm marks
 * an order paid in the store.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;
import com.mitevia.jzsq.activity.Arrearage_Quiry;
import com.mitevia.jzsq.activity.ZfbPay;
import com.mitevia.jzsq.backend.PropertyFees;

/**
 * Property-fee arrears (费用查缴) of the resident wangfang: bills by month, totals, points, the
 * paying order and the pay ways.
 */
public class PropertyFeeTest extends ResidentTest {

	/** Logs in as wangfang, opens 费用查缴 from the home grid and picks the room 7幢1单元101. */
	private void openArrears() throws InterruptedException {
		loginAsResident();
		app.item("mGridView", 0);
		app.item("spinnerpuiry", 1);
	}

	private JSONObject lastOrder() {
		// The newest order is the last payments row; with no rows, get(-1) throws.
		return backEnd.getStore().rows("payments").get(backEnd.getStore().rows("payments").size() - 1);
	}

	@Test
	public void arrearsShowBillsByMonthWithTotals() throws Exception {
		openArrears();
		assertEquals(Arrearage_Quiry.class, app.top().getClass());
		assertShows("tvShouldDate: 2025年03月\n  cbSelect:  [on]\n  tvTollItem: 物业服务费\n  tvAmount: 360.00元");
		assertShows("tvShouldDate: 2025年01月\n  cbSelect:  [on]\n  tvTollItem: 物业服务费\n  tvAmount: 360.00元\n  tvCalcDate: 2025-01-01至2025-01-31\n  cbSelect:  [on]\n"
				+ "  tvTollItem: 公共能耗费\n  tvAmount: 24.00元");
		// 940.00 + 188.00 + 0.00 = 1128.00, the sum the pay total shows below.
		assertShows("txt_money: ￥940.00\n  txt_money1: ￥188.00\n  txt_money2: ￥0.00\n  txt_money3: ￥1128.00");
		assertShows("txt_totalmoney: 1128.00");
		assertShows("tvPolyMoneyNum: 使用600积分抵扣￥6.00");
	}

	@Test
	public void choosingBillsFollowsThePayingOrder() throws Exception {
		openArrears();
		app.item("gridview", 0); // the newest month (2025年03月) off: the rest may be paid
		// Leaving out the newest 360.00 bill: 1128.00 − 360.00 = 768.00.
		assertShows("txt_totalmoney: 768.00");
		app.item("gridview", 6); // one bill of the oldest month off, with 2025年02月 still chosen
		// 768.00 − 360.00 = 408.00; leaving out an older bill while a newer month stays chosen
		// breaks the paying order, so the pay tap is refused.
		assertShows("txt_totalmoney: 408.00");
		app.tap("bt_pay");
		assertTrue(ShadowToast.showedToast("对不起，请您按照缴费顺序缴纳物业费，谢谢！"));
		app.item("gridview", 2);
		app.item("gridview", 7);
		assertShows("txt_totalmoney: 0.00");
		app.tap("bt_pay");
		assertEquals("请选择缴费项目！", app.lastToast());
		// Neither refused tap made an order for user 1101.
		assertEquals(null, backEnd.getStore().find("payments", "UserId", 1101));
	}

	@Test
	public void anotherRoomIsCheckedByItsOwnBills() throws Exception {
		openArrears();
		app.item("gridview", 0);
		app.item("gridview", 6); // out of order for this room
		app.item("spinnerpuiry", 0);
		// Switching rooms checks the order again from that room's own bills, so no order warning
		// appears.
		assertFalse(ShadowToast.showedToast("对不起，请您按照缴费顺序缴纳物业费，谢谢！"));
	}

	@Test
	public void pointsPayPartOfTheTotal() throws Exception {
		openArrears();
		app.tap("cbUsePolyMoney");
		// The 600 points are worth 6.00: 1128.00 − 6.00 = 1122.00, and dropping the 360.00 March
		// bill then gives 762.00.
		assertShows("txt_totalmoney: 1122.00");
		app.tap("tvUsePolyMoneyPercent"); // a tap on the points row (the list's footer) chooses nothing
		assertShows("txt_totalmoney: 1122.00");
		app.item("gridview", 0);
		assertShows("txt_totalmoney: 762.00");
	}

	@Test
	public void alipayQuickPayMakesAnOrderThatStaysUnpaidUntilPaid() throws Exception {
		openArrears();
		app.tap("zfb_pay");
		app.tap("bt_pay");
		// Without a preset result, the quick pay comes back cancelled, yet the order row stays
		// stored and unpaid (State 0), for all five bills and 1128.00.
		assertEquals("支付取消", app.lastToast());
		JSONObject order = lastOrder();
		assertEquals(0, order.optInt("State"));
		assertEquals(1128.0, order.optDouble("Amount"), 0.001);
		assertEquals(5, order.optJSONArray("BillNos").length());
		assertEquals("您正在通过社区服务进行物业缴费", order.optString("Body"));

		app.item("gridview", 0);
		// Status "9000" makes the next quick pay report success; confirm then marks that order
		// paid in the store.
		PayTask.setNextResultStatusForTest("9000");
		app.tap("bt_pay");
		assertEquals("支付成功", app.lastToast());
		PropertyFees.confirm(backEnd.getStore(), lastOrder().optInt("PaymentId"));
		app.item("spinnerpuiry", 0); // all rooms: what is left of 7幢1单元101 and the bill of 7幢1单元102
		assertShows("tvShouldDate: 2025年03月\n  cbSelect:  [on]\n  tvTollItem: 物业服务费\n  tvAmount: 360.00元\n  tvCalcDate: 2025-03-01至2025-03-31\n  cbSelect:  [on]\n"
				+ "  tvShouldDate: 2025年01月\n  cbSelect:  [on]\n  tvTollItem: 物业服务费\n  tvAmount: 336.00元\n  tvCalcDate: 2025-01-01至2025-01-31\n  tvPolyMoneyNum");
		// What is left is this room's 360.00 March bill plus the 336.00 bill of 7幢1单元102: 360.00 +
		// 336.00 = 696.00.
		assertShows("txt_totalmoney: 696.00");
	}

	@Test
	public void unionPayAndWeChatShowTheirUnpaidOutcomes() throws Exception {
		openArrears();
		app.tap("yhk_pay");
		app.tap("bt_pay");
		app.settle(); // the order is placed on one thread, its reply read on another
		assertShows("支付结果通知");
		assertShows("用户取消了支付");
		assertEquals("UnionPhonePay", lastOrder().optString("PayWay"));
		// 确定 closes the result dialog before the next pay way is tried.
		app.tap("确定");

		app.tap("wx_pay");
		app.tap("bt_pay");
		assertEquals("您还未安装微信客户端", app.lastToast());
		assertEquals("WftWxAppPay", lastOrder().optString("PayWay"));
		// The WeChat order is stored before the missing client is found, and it stays unpaid.
		assertEquals(0, lastOrder().optInt("State"));
	}

	@Test
	public void webAlipayOpensThePayPageForTheChosenBills() throws Exception {
		// With AliWapPay among the pay ways, the Alipay choice opens the web page in ZfbPay
		// instead of the quick pay.
		backEnd.getStore().setting("propertyFeeRules").put("PayWays", "AliWapPay,UnionPhonePay");
		openArrears();
		app.item("gridview", 0);
		app.tap("zfb_pay");
		app.tap("bt_pay");
		assertEquals(ZfbPay.class, app.top().getClass());
		String url = URLDecoder.decode(app.top().getIntent().getStringExtra("url"), "utf-8");
		assertTrue(url, url.startsWith("http://test.vendor.example/jump.html?uid=" + backEnd.getStore().find("users", "UserId", 1101).optString("CreditId")));
		// The bill numbers are the four left once March is dropped, and IsUseIntegral=0 because
		// the points box is not ticked.
		assertTrue(url, url.contains("/pay/pay.aspx?billnos=WY202502-10111-1,WY202502-10111-2,WY202501-10111-1,WY202501-10111-2&roomid=10111&IsUseIntegral=0"));
		app.link("webview", "alipays://platformapi/startApp?appId=20000125");
		assertEquals("alipays://platformapi/startApp?appId=20000125", app.outside.get(app.outside.size() - 1).getDataString());
		// ZfbPay's web view has no earlier page here, so back closes it and returns to the arrears
		// screen.
		app.back();
		assertEquals(Arrearage_Quiry.class, app.top().getClass());
	}
}
