/*
 * Drives one resident through two pay attempts on the same arrears, a cancelled Alipay one and a
 * paid UnionPay one, then checks the order list, paying again and cancelling. The orders get ids 3
 * and 4 in the back-end store, which is why confirm and the store lookup use those numbers.
 * today() builds the date part of their bill numbers.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

import com.mitevia.jzsq.activity.PaymentBillActivity;
import com.mitevia.jzsq.backend.PropertyFees;
import com.unionpay.uppay.PayActivity;

/** Payment orders (缴费订单) of the resident wangfang: the orders pay attempts made, cancel, pay again. */
public class PaymentOrderTest extends ResidentTest {

	private static String today() {
		// Bill numbers are JF, the date as yyyyMMdd and a four-digit sequence; the Asia/Shanghai
		// zone fixes the day regardless of the machine's own zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return format.format(new Date());
	}

	@Test
	public void ordersListCancelAndPayAgain() throws Exception {
		loginAsResident();
		app.item("mGridView", 0);
		app.item("spinnerpuiry", 1);
		// Uses the 600 points, so the order holds 1128 − 6 = 1122, as the unpaid row later shows.
		app.tap("cbUsePolyMoney");
		app.tap("zfb_pay");
		app.tap("bt_pay"); // Alipay answers: cancelled, so the order stays unpaid holding 600 points
		app.tap("yhk_pay");
		PayActivity.setNextPayResultForTest("success");
		app.tap("bt_pay");
		app.settle(); // the order is placed on one thread, its reply read on another
		assertShows("支付成功！");
		PropertyFees.confirm(backEnd.getStore(), 4); // UnionPay tells the back end
		app.tap("确定");
		assertEquals(PaymentBillActivity.class, app.top().getClass());
		assertShows("tvPayStatus: 已付款\n  tvBillNo: JF" + today() + "0004");
		assertShows("tvPayStatus: 未付款\n  tvBillNo: JF" + today() + "0003");
		assertShows("tvUsePolyMoney: 600 分\n  tvTotalMoney: ￥1122.00\n  layCancelBill: 取消订单\n  layGoToPay: 去支付");

		app.tap("layGoToPay"); // pay again: Alipay or UnionPay
		assertShows("[popup]\n  zfb_pay [button]\n  ZFBCheckBox: 支付宝支付 [off]\n  yhk_pay [button]");
		app.tap("zfb_pay");
		// No status was set for this PayTask call, so it answers cancelled just like the first
		// attempt.
		assertEquals("支付取消", app.lastToast());

		app.tap("layCancelBill");
		assertShows("tvMessage: 您确定要取消订单吗？");
		app.tap("tvConfirm");
		assertEquals("订单取消成功", app.lastToast());
		assertEquals(2, backEnd.getStore().find("payments", "PaymentId", 3).optInt("State"));
		String screen = app.screen();
		assertTrue(screen, !screen.contains("未付款"));

	}
}
