/*
 * Checks the two payment histories a resident reaches after paying arrears. payArrears logs in,
 * pays the whole bill of the first room through an Alipay answer the test sets, and confirms order
 * 3 in the back-end store, so each test starts with one paid order. onlinePaymentHistory first
 * runs the month-range checks of the online history, then reads the paid row and its detail.
 * propertyPaymentHistory reads the same payment as a property receipt.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Calendar;

import org.junit.Test;

import com.alipay.sdk.app.PayTask;
import com.mitevia.jzsq.backend.PropertyFees;

/** Payment histories of the resident wangfang after a paid arrears order: online payments, property payments. */
public class PaymentHistoryTest extends ResidentTest {

	/** Pays the arrears of 7幢1单元101 by Alipay (the test makes it answer paid) and confirms the order. */
	private void payArrears() throws InterruptedException {
		loginAsResident();
		app.item("mGridView", 0);
		app.item("spinnerpuiry", 1);
		app.tap("zfb_pay");
		// Sets the status the next PayTask call returns; the toast check below shows the app reads
		// it as paid.
		PayTask.setNextResultStatusForTest("9000");
		app.tap("bt_pay");
		assertEquals("支付成功", app.lastToast());
		// Confirms order 3, the order this attempt stored, in the back-end store.
		PropertyFees.confirm(backEnd.getStore(), 3);
	}

	/** Picks the months of a range in the month pickers: from `back` months ago to this month. */
	private void pickMonths(String startId, String endId, int back) {
		Calendar calendar = Calendar.getInstance();
		// The end field is filled first with this month, then the calendar steps back `back`
		// months for the start. With back 7 the range spans seven months and is refused; with -1
		// the start lands next month; with 1 it runs from last month to this one.
		for (String field : new String[] { endId, startId }) {
			app.tap(field);
			// Calendar months count from 0 and the picker's from 1; the day is always 1.
			app.date(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1);
			app.tap("确定");
			calendar.add(Calendar.MONTH, -back);
		}
	}

	@Test
	public void onlinePaymentHistory() throws Exception {
		payArrears();
		app.tap("历史欠费查询");
		assertShows("txtname: 在线缴费历史");
		pickMonths("edtstarttime", "edtendtime", 7);
		app.tap("查询");
		assertEquals("起止时间不能大于6个月", app.lastToast());
		pickMonths("edtstarttime", "edtendtime", -1);
		app.tap("查询");
		assertEquals("起始时间不能大于或等于当前日期", app.lastToast());
		pickMonths("edtstarttime", "edtendtime", 1);
		app.tap("查询");
		assertShows("txt_name: 1128.00\n  txt_money_one: 0.00\n  txt_money_two: 1128.00\n  txt_money_three: 支付宝快捷支付");
		assertFalse(app.screen(), app.screen().contains("费用计算时间"));
		app.tap("txt_name");
		assertShows("txt_pay_dh: JF");
		assertShows("txt_pay_je: ￥1128.00\n  txt_pay_sx: ￥0.00\n  txt_pay_hj: ￥1128.00");
		assertShows("txt_pay_fs: 支付宝快捷支付");
	}

	@Test
	public void aRangeWithoutPaymentsSaysSo() throws Exception {
		loginAsResident();
		app.item("mGridView", 0);
		app.tap("top_img_menu");
		app.tap("查询");
		assertEquals("所选时间段内没有缴费记录", app.lastToast());
	}

	@Test
	public void propertyPaymentHistory() throws Exception {
		payArrears();
		app.tap("top_img_menu");
		assertShows("tvTitle: 缴费历史");
		app.tap("查询");
		assertShows("tv_itemname: 物业服务费\n  txt_totalmoney: 360.00\n  tv_room: 7幢1单元101");
		app.tap("tv_itemname");
		assertShows("txt_four_01: WY202503-10111-1");
		assertShows("txt_four_05: ￥360.00");
		assertShows("-: 应收金额\n  txt_four_004: ￥300.0");
	}
}
