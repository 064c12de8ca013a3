package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.mitevia.jzsq.activity.LoginActivity;
import com.mitevia.jzsq.activity.park.PayParkFeeByCarNumActivity;
import com.mitevia.jzsq.backend.Reply;
import com.mitevia.jzsq.backend.Store;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;

/** Parking: pay a parking fee by plate or temporary card. */
public class ParkingTest extends AppTest {

	/**
	 * Each test starts the app as a new process would: a fresh default EventBus (an earlier test's
	 * one keeps that test's subscribers and a main-thread poster whose queued message the host
	 * dropped) and the login screen's count of logins made from other screens back at 0.
	 */
	@Before
	public void freshProcess() throws Exception {
		Field instance = EventBus.class.getDeclaredField("defaultInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		LoginActivity.logins = 0;
	}

	/** Logs in and opens 缴停车费 (home grid, menu code 3). */
	private void openPayParkFee() {
		login("zhangwei", "123456");
		if (app.openDialog() != null) {
			app.back();
		}
		app.item("mGridView", 2);
	}

	/** Puts the car park entry's time this many minutes before now. */
	private void enteredMinutesAgo(int entryId, int minutes) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(Reply.ZONE);
		Store.put(backEnd.getStore().find("parkEntries", "ID", entryId), "InTime",
				format.format(new Date(System.currentTimeMillis() - minutes * 60000L)));
	}

	@Test
	public void payByPlateShowsTheFeeAndAsksAlipay() throws Exception {
		enteredMinutesAgo(501, 150);
		openPayParkFee();
		app.tap("layCarNum");
		String screen = app.screen();
		System.out.println("S1 " + screen);
		assertTrue(screen, screen.contains("tvCarNum: 浙A12345"));
		assertTrue(screen, screen.contains("tvParkFee: 15\n"));
		app.tap("zfb_pay");
		app.tap("layConfirm");
		System.out.println("S2 " + app.screen());
		assertEquals("支付取消", app.lastToast());
		assertEquals(PayParkFeeByCarNumActivity.class, app.top().getClass());
		JSONObject order = backEnd.getStore().rows("parkOrders").get(0);
		assertEquals(15.0, order.getJSONObject("Request").getDouble("Total"), 0.001);
		assertEquals(false, order.getBoolean("Paid"));
	}

	@Test
	public void payByTemporaryCard() {
		enteredMinutesAgo(502, 20);
		openPayParkFee();
		app.tap("layTemporaryCard");
		app.type("etTempCardNum", "T0001");
		app.tap("layConfirm");
		String screen = app.screen();
		System.out.println("S3 " + screen);
		assertTrue(screen, screen.contains("tvTitle: 我用临时卡"));
		assertTrue(screen, screen.contains("tvParkFee: 5\n"));
	}
}
