/*
 * Drives the parking features after a login, against store rows for cars, entries, month cards,
 * tolls, payments and invoices. Fee tests first move an entry's InTime back so the fee rests on
 * known minutes. Payments end in a cancel or a missing-app toast, so the stored parkOrders request
 * is checked instead. Ids such as layConfirm, tvFinish and layAddCar mean different buttons on
 * different screens, so a tap depends on the screen on top.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.mitevia.jzsq.activity.Park;
import com.mitevia.jzsq.activity.Park_History_Quiry;
import com.mitevia.jzsq.activity.Park_Quiry_Info_Show;
import com.mitevia.jzsq.activity.tckZfbPay;
import com.mitevia.jzsq.activity.park.BindCarNumActivity;
import com.mitevia.jzsq.activity.park.MyCarManageActivity;
import com.mitevia.jzsq.activity.park.PayParkFeeByCarNumActivity;
import com.mitevia.jzsq.backend.Reply;
import com.mitevia.jzsq.backend.Store;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Parking: pay a fee by plate, temporary card or scanned card; cars, lock/unlock; month cards and
 * their recharge; payment records and e-invoices; parking-card renewal and its history.
 */
public class ParkingTest extends AppTest {

	/** Logs in and opens 缴停车费 (home grid, menu code 3). */
	private void openPayParkFee() {
		login("zhangwei", "123456");
		// A dialog may show after login; it is dismissed first so the grid tap lands on the home
		// screen.
		if (app.openDialog() != null) {
			app.back();
		}
		app.item("mGridView", 2);
	}

	/** Puts the car park entry's time this many minutes before now. */
	private void enteredMinutesAgo(int entryId, int minutes) {
		// Formatted in Reply.ZONE rather than the machine's default zone, so the minute count does
		// not shift with where the test runs.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(Reply.ZONE);
		// minutes * 60000L multiplies in long; 150 minutes puts InTime 9,000,000 ms before now.
		Store.put(backEnd.getStore().find("parkEntries", "ID", entryId), "InTime",
				format.format(new Date(System.currentTimeMillis() - minutes * 60000L)));
	}

	@Test
	public void payByPlateShowsTheFeeAndAsksAlipay() throws Exception {
		enteredMinutesAgo(501, 150);
		openPayParkFee();
		app.tap("layCarNum");
		String screen = app.screen();
		assertTrue(screen, screen.contains("tvCarNum: 浙A12345"));
		// The newline after the value keeps 15 from matching a longer fee such as 150.
		assertTrue(screen, screen.contains("tvParkFee: 15\n"));
		app.tap("zfb_pay");
		app.tap("layConfirm");
		assertEquals("支付取消", app.lastToast());
		assertEquals(PayParkFeeByCarNumActivity.class, app.top().getClass());
		// No payment completes, so the stored order is checked instead: its Total is the 15 shown
		// and Paid stays false.
		JSONObject order = backEnd.getStore().rows("parkOrders").get(0);
		assertEquals(15.0, order.getJSONObject("Request").getDouble("Total"), 0.001);
		assertEquals(false, order.getBoolean("Paid"));
	}

	@Test
	public void payByTemporaryCard() {
		// Entry 502 is given 20 minutes, and typing card T0001 then shows its fee of 5.
		enteredMinutesAgo(502, 20);
		openPayParkFee();
		app.tap("layTemporaryCard");
		app.type("etTempCardNum", "T0001");
		app.tap("layConfirm");
		String screen = app.screen();
		assertTrue(screen, screen.contains("tvTitle: 我用临时卡"));
		assertTrue(screen, screen.contains("tvParkFee: 5\n"));
	}

	/** Logs in and opens an icon of the fifth tab's grid (menu codes 11,12,14,15,42,5,34,35). */
	private void openService(int position) {
		// Same dialog dismissal as openPayParkFee, then the fifth tab's grid; the tests use
		// position 5 for lock and unlock, 6 for month cards and 7 for my cars.
		login("zhangwei", "123456");
		if (app.openDialog() != null) {
			app.back();
		}
		app.tap("radio_button4");
		app.item("mGridView", position);
	}

	@Test
	public void bindACarFromMyCars() throws Exception {
		openService(7);
		app.tap("layAddCar");
		app.tap("edittext1");
		// The field is tapped and the plate keyed in; six characters after the province make a
		// valid plate, while plateAndCodeChecks keys five and is refused.
		app.key("浙B88888");
		app.tap("layConfirm");
		assertEquals("车牌绑定成功", app.lastToast());
		assertEquals(1001, backEnd.getStore().find("cars", "CarNum", "浙B88888").getInt("UserId"));
		assertTrue(app.screen().contains("tvCarNum: 浙B88888"));
	}

	@Test
	public void deleteACarFromMyCars() {
		openService(7);
		app.tap("tvDelete");
		app.tap("tvConfirm");
		assertEquals(null, backEnd.getStore().find("cars", "CarNum", "浙A12345"));
		assertTrue(!app.screen().contains("浙A12345"));
	}

	@Test
	public void lockACarWithTheTextedCode() {
		openService(7);
		app.tap("tvLockCar");
		app.tap("tvSendVerifyCode");
		// The code is the back end's last SMS to the account's phone, so no fixed code is needed.
		app.type("etVerifyCode", backEnd.getLastSmsCode("13800138000"));
		app.tap("layConfirm");
		assertEquals("锁车成功", app.lastToast());
		assertTrue(backEnd.getStore().find("cars", "CarNum", "浙A12345").optBoolean("IsLock"));
	}

	@Test
	public void bindAndDeleteMonthCards() {
		openService(6);
		assertTrue(app.screen().contains("tvCardNo: 月卡卡号: Y2026001"));
		app.tap("layAddCar");
		// A plate search lists month cards, and choosing the first binds card Y2026002.
		app.type("etCardNum", "浙AD6789");
		app.tap("laySearch");
		app.item("mListView", 0);
		assertEquals("月卡绑定成功", app.lastToast());
		String screen = app.screen();
		assertTrue(screen, screen.contains("tvCardNo: 月卡卡号: Y2026002"));
		app.tap("tvDelete");
		app.tap("tvConfirm");
		// Unbinding card 301 keeps its row in the store, with UserId read as 0.
		assertEquals(0, backEnd.getStore().find("monthCards", "ID", 301).optInt("UserId"));
		assertTrue(!app.screen().contains("Y2026001"));
	}

	@Test
	public void monthCardRechargeAsksAlipayForAmountAndHandling() throws Exception {
		login("zhangwei", "123456");
		if (app.openDialog() != null) {
			app.back();
		}
		app.item("mGridView", 3);
		app.item("csCard", 0);
		app.item("csPeriod", 0);
		String screen = app.screen();
		// The first card and first period show 201.20; that same total and card P880001 are what
		// the stored Alipay request holds after the cancel.
		assertTrue(screen, screen.contains("tvTotalAmount: ￥201.20"));
		app.tap("zfb_pay");
		app.tap("layConfirm");
		assertEquals("支付取消", app.lastToast());
		JSONObject request = backEnd.getStore().rows("parkOrders").get(0).getJSONObject("Request");
		assertEquals("P880001", request.getString("CardNumber"));
		assertEquals(201.2, request.getDouble("Total"), 0.001);
	}

	@Test
	public void parkingCardRenewalPaysTheSummedTotal() throws Exception {
		Store store = backEnd.getStore();
		// The first toll row is moved behind an added three-month row with an empty Charge, so the
		// row order changes; date option 2 must still send the 201.20 total.
		JSONObject oneMonth = store.rows("cardTolls").get(0);
		store.remove("cardTolls", oneMonth);
		store.add("cardTolls", new JSONObject("{CardNumber: 'P880001', MonthCount: '3', Charge: '', Amount: 600.0}")); // not listed
		store.add("cardTolls", oneMonth);
		login("zhangwei", "123456");
		app.open("Park");
		app.item("spinnerpark", 0);
		app.item("spinnerdate", 2);
		app.tap("bt_pay");
		assertEquals(tckZfbPay.class, app.top().getClass());
		String url = app.top().getIntent().getStringExtra("url");
		// The url extra carries the total and card already URL-encoded, so the check encodes the
		// same text with URLEncoder's platform-default charset.
		assertTrue(url, url.contains(URLEncoder.encode("total=201.20&card=P880001")));
	}

	@Test
	public void paymentRecordsDeleteOneThenAll() {
		login("zhangwei", "123456");
		app.open("ParkFeeRecordActivity");
		String screen = app.screen();
		assertTrue(screen, screen.contains("浙AD6789"));
		app.tap("layDelete");
		app.tap("tvConfirm");
		// Confirming one delete removes payment 9003 from the store; on this screen layAddCar then
		// deletes every record once confirmed.
		assertEquals(null, backEnd.getStore().find("parkPayments", "id", 9003));
		assertTrue(!app.screen().contains("浙AD6789"));
		app.tap("layAddCar");
		app.tap("tvConfirm");
		assertEquals(0, backEnd.getStore().rows("parkPayments").size());
	}

	@Test
	public void parkingInvoiceForARecordThenItsHistory() throws Exception {
		login("zhangwei", "123456");
		app.open("ParkFeeRecordActivity");
		// tvFinish leads into the invoice flow; list position 1 is payment 9002, the one checked
		// as Invoiced below.
		app.tap("tvFinish");
		app.item("mListView", 1);
		app.tap("bt_goinvoice");
		assertTrue(app.screen(), app.screen().contains("tvNeiRong: 月卡费"));
		app.type("etTaiTou", "杭州云栖科技有限公司");
		app.type("etEmail", "finance@example.com");
		app.type("etSBH", "91330100MA27XK5Q3B");
		app.tap("layConfirm");
		String screen = app.screen();
		assertEquals("提交成功", app.lastToast());
		assertTrue(screen, screen.contains("tvJiner: 600.0元"));
		JSONObject invoice = backEnd.getStore().rows("parkInvoices").get(0);
		assertEquals("杭州云栖科技有限公司", invoice.optString("Title"));
		assertTrue(backEnd.getStore().find("parkPayments", "id", 9002).optBoolean("Invoiced"));
		app.open("ParkFeeRecordActivity");
		app.tap("tvFinish");
		// The second tvFinish reaches the invoice history, where the new application shows as
		// issued.
		app.tap("tvFinish");
		screen = app.screen();
		assertTrue(screen, screen.contains("tvStatus: 已开票"));
		// Only the leading 20 of the year is matched, since the invoice time comes from the clock.
		assertTrue(screen, screen.contains("tvInvoiceTime: 20"));
		app.tap("tvFinish"); // 开票详情: the newest application
		assertTrue(app.screen(), app.screen().contains("tvTaitou: 杭州云栖科技有限公司"));
		app.tap("lyLookPDF");
		// Viewing the PDF saves it under external storage, and its text must contain the tax
		// number stored with the invoice.
		File pdf = new File(Environment.getExternalStorageDirectory(), "MyMobileDownlod/停车电子发票.pdf");
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "UTF-8").contains("Invoice " + invoice.optString("TaxNumber")));
	}

	@Test
	public void payByScannedTemporaryCard() {
		enteredMinutesAgo(503, 100);
		openPayParkFee();
		app.tap("layTemporaryCard");
		app.tap("ivScan");
		// Before a scan is queued the button gives the camera toast; app.play then supplies T0002
		// as the next scan result, and 100 minutes on entry 503 show a fee of 6.
		assertEquals("无法打开相机", app.lastToast());
		app.play("scan T0002");
		app.tap("ivScan");
		String screen = app.screen();
		assertTrue(screen, screen.contains("tvTitle: 我用临时卡"));
		assertTrue(screen, screen.contains("tvParkFee: 6\n"));
	}

	@Test
	public void renewalHistoryOfThisMonthAndItsDetail() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String today = format.format(new Date());
		// The first history row is dated today so it falls inside this month, which the query
		// covers without any dates being picked.
		Store.put(backEnd.getStore().rows("cardPayHistory").get(0), "PayDate", today);
		login("zhangwei", "123456");
		app.open("Park");
		app.tap("历史查询");
		app.tap("查询");
		// The total and the renewal status sit on adjacent lines of the screen text, so one check
		// covers both.
		assertTrue(app.screen().contains("txt_money_two: 601.20\n  txt_money_three: 已续费"));
		app.item("gridview", 0);
		String screen = app.screen();
		assertTrue(screen, screen.contains("txt_park_je: ￥600.00"));
		assertTrue(screen, screen.contains("txt_park_kh: P880001"));
		assertTrue(screen, screen.contains("txt_park_sj: " + today) && screen.contains("txt_park_fs: 银联手机支付"));
	}

	@Test
	public void renewalRecordsDemoOpensItsDetail() {
		login("zhangwei", "123456");
		app.open("Park_Quiry");
		app.item("gridview", 0);
		assertEquals(Park_Quiry_Info_Show.class, app.top().getClass());
	}

	@Test
	public void noFeeIsNotPaidAndAnotherPlateMayBeChosen() {
		// For entry 501 the tests give 10 minutes a fee of 0, 61 minutes a fee of 10 and 150
		// minutes a fee of 15; a fee of 0 is refused at confirm.
		enteredMinutesAgo(501, 10);
		openPayParkFee();
		app.tap("layCarNum");
		assertTrue(app.screen().contains("tvParkFee: 0\n"));
		app.tap("layConfirm");
		assertEquals("暂未产生停车费，无须支付", app.lastToast());
		enteredMinutesAgo(501, 61);
		// Choosing the same plate again reloads the fee from the new InTime, while the second
		// bound plate shows no fee line at all.
		app.tap("tvCarNum");
		app.tap("浙A12345");
		String screen = app.screen();
		assertTrue(screen, screen.contains("tvParkFee: 10\n"));
		app.tap("tvCarNum");
		app.tap("浙AD6789");
		screen = app.screen();
		assertTrue(screen, !screen.contains("tvParkFee"));
	}

	@Test
	public void withoutABoundCarPayByPlateOffersBinding() {
		for (JSONObject car : backEnd.getStore().rows("cars")) {
			backEnd.getStore().remove("cars", car);
		}
		openPayParkFee();
		app.tap("layCarNum");
		assertTrue(app.screen().contains("当前没有绑定任何车辆，是否绑定？"));
		app.tap("是");
		assertEquals(BindCarNumActivity.class, app.top().getClass());
	}

	@Test
	public void plateAndCodeChecks() throws Exception {
		openService(7);
		app.tap("layAddCar");
		app.tap("edittext1");
		app.key("浙B8888");
		app.tap("layConfirm");
		assertEquals("车牌号格式不正确", app.lastToast());
		assertEquals(null, backEnd.getStore().find("cars", "CarNum", "浙B8888"));
		app.tap("ibBack");
		app.tap("tvLockCar");
		app.tap("tvSendVerifyCode");
		// Five digits fail the format check, and a wrong six-digit code gives a different toast.
		app.type("etVerifyCode", "12345");
		app.tap("layConfirm");
		assertEquals("验证码格式不正确", app.lastToast());
		String code = backEnd.getLastSmsCode("13800138000");
		// The wrong code is picked so it can never equal the texted one, even when that happens to
		// be 000000.
		app.type("etVerifyCode", code.equals("000000") ? "111111" : "000000");
		app.tap("layConfirm");
		assertEquals("验证码错误", app.lastToast());
		assertTrue(!backEnd.getStore().find("cars", "CarNum", "浙A12345").optBoolean("IsLock"));
	}

	@Test
	public void invoiceNeedsATitleAndAValidEmail() {
		login("zhangwei", "123456");
		app.open("ParkFeeRecordActivity");
		app.tap("tvFinish");
		app.item("mListView", 0);
		app.tap("bt_goinvoice");
		// An empty title fails first; the email is checked only once a title is set, and no
		// invoice row is stored for either failure.
		app.type("etTaiTou", "");
		app.tap("layConfirm");
		assertEquals("请填写发票抬头", app.lastToast());
		app.type("etTaiTou", "杭州云栖科技有限公司");
		app.type("etEmail", "finance.example.com");
		app.tap("layConfirm");
		assertEquals("请填写正确的邮箱地址", app.lastToast());
		assertEquals(0, backEnd.getStore().rows("parkInvoices").size());
	}

	@Test
	public void aCardThatMayNotBeRenewedOnlineShowsWhy() {
		login("zhangwei", "123456");
		app.open("Park");
		// Card 1 cannot be renewed online, so the reason shows as a toast and Park stays on top.
		app.item("spinnerpark", 1);
		app.item("spinnerdate", 0);
		app.tap("bt_pay");
		assertEquals("该卡已欠费停用，请到管理处办理", app.lastToast());
		assertEquals(Park.class, app.top().getClass());
	}

	@Test
	public void bindASpecialPlate() {
		openService(7);
		app.tap("layAddCar");
		app.tap("tvSpecialCarNum");
		// Typed in lower case, the special plate is then shown with an upper-case Z.
		app.type("etCarNum", "粤z1234港");
		app.tap("layConfirm");
		assertEquals("车牌绑定成功", app.lastToast());
		assertEquals(MyCarManageActivity.class, app.top().getClass());
		assertTrue(app.screen().contains("tvCarNum: 粤Z1234港"));
	}

	@Test
	public void unlockAChosenCarFromTheLockIcon() {
		openService(5);
		app.tap("tvCarNum");
		app.tap("浙AD6789");
		assertTrue(app.screen().contains("tvTitle: 解锁"));
		app.tap("tvSendVerifyCode");
		app.type("etVerifyCode", backEnd.getLastSmsCode("13800138000"));
		app.tap("layConfirm");
		assertEquals("解锁车辆成功", app.lastToast());
		assertTrue(!backEnd.getStore().find("cars", "CarNum", "浙AD6789").optBoolean("IsLock"));
	}

	@Test
	public void invoiceRemarksAreSentWithTheRequest() {
		login("zhangwei", "123456");
		app.open("ParkFeeRecordActivity");
		app.tap("tvFinish");
		app.item("mListView", 0);
		app.tap("bt_goinvoice");
		app.tap("tvRemark");
		// tvExplain opens an explanation that back closes before the remarks are typed.
		app.tap("tvExplain");
		app.back();
		app.type("etRemark", "十一月停车费");
		app.type("etPhone", "0571-88230101");
		app.tap("layConfirm");
		assertTrue(app.screen().contains("tvRemark: 已填写2项内容"));
		// rbGR switches the buyer type, sent as QyType 03, and the test types no tax number for
		// it.
		app.tap("rbGR");
		app.type("etTaiTou", "张伟");
		app.type("etEmail", "zhangwei@example.com");
		app.tap("layConfirm");
		JSONObject invoice = backEnd.getStore().rows("parkInvoices").get(0);
		assertEquals("十一月停车费", invoice.optString("Remarks"));
		assertEquals("0571-88230101", invoice.optString("DH"));
		assertEquals("03", invoice.optString("QyType"));
	}

	@Test
	public void payByPlateWithWeChatNotInstalled() throws Exception {
		enteredMinutesAgo(501, 150);
		openPayParkFee();
		app.tap("layCarNum");
		app.tap("wx_pay");
		app.tap("layConfirm");
		assertEquals("您还未安装微信客户端", app.lastToast());
		assertEquals(PayParkFeeByCarNumActivity.class, app.top().getClass());
		JSONObject order = backEnd.getStore().rows("parkOrders").get(0);
		// The WeChat order is stored under its own What name and body even though the client is
		// missing.
		assertEquals("PayParkFeeByWftWxAppPay", order.getString("What"));
		assertEquals("您正在通过社区服务支付停车费", order.getJSONObject("Request").getString("Body"));
		assertEquals(false, order.getBoolean("Paid"));
	}

	/** Picks the month this many months from now in a date field of the renewal history. */
	private void pickMonth(String field, int monthsFromNow) {
		// Calendar.add carries into the year, so in March minus 8 months gives July of the
		// previous year; MONTH counts from 0, hence the +1 for the picker, with day 1.
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, monthsFromNow);
		app.tap(field);
		app.date(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, 1);
		app.tap("确定");
	}

	@Test
	public void renewalHistoryDateRangeChecks() {
		login("zhangwei", "123456");
		app.open("Park_History_Quiry");
		// Each refusal is reached by changing one date: a start next month, an end two months
		// back, an end next month, then a span of eight months against the six allowed.
		pickMonth("edtstarttime", 1);
		app.tap("查询");
		assertEquals("起始时间不能大于或等于当前日期", app.lastToast());
		pickMonth("edtstarttime", -1);
		pickMonth("edtendtime", -2);
		app.tap("查询");
		assertEquals("截止日期不能小于起始日期", app.lastToast());
		pickMonth("edtendtime", 1);
		app.tap("查询");
		assertEquals("截止日期不能大于当前时间", app.lastToast());
		pickMonth("edtstarttime", -8);
		pickMonth("edtendtime", 0);
		app.tap("查询");
		assertEquals("起止日期不能大于6个月", app.lastToast());
		assertEquals(Park_History_Quiry.class, app.top().getClass());
	}
}
