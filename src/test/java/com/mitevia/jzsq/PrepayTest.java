/*
 * Covers prepaying the property fee. One test checks that an amount is required and inspects the
 * unpaid order a cancelled Alipay attempt leaves in the store as payment 3. The other pays through
 * an Alipay status the test sets, confirms payment 3 and reads it back from the prepay history.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.alipay.sdk.app.PayTask;
import com.mitevia.jzsq.activity.TabMainActivity;
import com.mitevia.jzsq.backend.PropertyFees;

/** Prepaying the property fee (预缴物业费) and the prepay history of the resident wangfang. */
public class PrepayTest extends ResidentTest {

	@Test
	public void prepayMakesAnOrderForTheRoomAndFeeItem() throws Exception {
		loginAsResident();
		app.item("mGridView", 1);
		assertShows("tvTitle: 预缴物业费");
		app.item("csRoom", 1);
		app.item("csProject", 1);
		app.tap("zfb_pay");
		app.tap("layConfirm");
		assertEquals("请输入预缴金额！", app.lastToast());
		app.type("etMoneyNum", "500");
		app.type("mRemark", "2027年上半年");
		app.tap("layConfirm");
		assertEquals("支付取消", app.lastToast());
		JSONObject order = backEnd.getStore().find("payments", "PaymentId", 3);
		// Type 2, house 10112 and fee item 2 follow from the room and project picked at position
		// 1; State 0 is the unpaid state a cancelled payment leaves.
		assertEquals(2, order.optInt("Type"));
		assertEquals(10112, order.optInt("HouseID"));
		assertEquals(2, order.optInt("TollItemID"));
		assertEquals(500.0, order.optDouble("Amount"), 0.001);
		assertEquals("2027年上半年", order.optString("Remark"));
		assertEquals("您正在通过社区服务预缴物业费", order.optString("Body"));
		assertEquals(0, order.optInt("State"));
	}

	@Test
	public void paidPrepaymentClosesTheScreenAndShowsInTheHistory() throws Exception {
		loginAsResident();
		app.item("mGridView", 1);
		app.type("etMoneyNum", "300");
		app.tap("zfb_pay");
		PayTask.setNextResultStatusForTest("9000");
		app.tap("layConfirm");
		assertEquals("支付成功", app.lastToast());
		// A paid prepayment closes the prepay screen, leaving the main tabs on top.
		assertEquals(TabMainActivity.class, app.top().getClass());
		PropertyFees.confirm(backEnd.getStore(), 3); // Alipay tells the back end

		app.item("mGridView", 1);
		app.tap("ibMenu");
		assertShows("tvTitle: 预缴物业费记录");
		app.tap("查询");
		assertShows("tv_itemname: 物业服务费");
		System.out.println("DEBUG5 " + app.screen());
		app.tap("tv_itemname");
		System.out.println("DEBUG6 " + app.screen());
		assertShows("txt_four_004: ￥300.0");
	}
}
