/*
 * Drives door opening through the app against the BackEnd store and a BluetoothDoor powered on in
 * that same store. Opening tests turn the phone's Bluetooth on and power a door on before logging
 * in, open the door screen from the grid, then check the result popup, the commands and openings
 * the door counted, and the doorRecords rows written. Refusal tests change the seeded customers or
 * doors rows so the door buttons answer with a toast instead.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanvezo.XFHactivity.R;
import com.mitevia.jzsq.activity.TabMainActivity;
import com.mitevia.jzsq.activity.opendoor.BleTestActivity;
import com.mitevia.jzsq.activity.opendoor.OpenDoorActivity;
import com.mitevia.jzsq.activity.opendoor.OpenDoorHistoryActivity;
import com.mitevia.jzsq.host.AppStart;
import com.mitevia.jzsq.host.BluetoothDoor;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Doors: Bluetooth opening, the door screen's pass and status, the opening history. */
public class DoorTest extends AppTest {

	/**
	 * The name the gate door is powered on under for the key-sending openings.
	 */
	private static final String GATE = "C8:FD:19:3A:4B:02";

	/**
	 * Reads the message of the latest popup window from its textVaul view; it needs a popup to
	 * have been shown, since Robolectric returns null when there is none.
	 */
	private String popupText() {
		return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textVaul)).getText().toString();
	}

	private void openDoorScreen() {
		// Grid position 4 is the door tile.
		app.item("mGridView", 4);
		assertEquals(OpenDoorActivity.class, app.top().getClass());
	}

	@Test
	public void oneKeyOpeningOpensTheDoorAndTheHistoryShowsIt() {
		BluetoothDoor.phoneBluetoothOn();
		BluetoothDoor door = BluetoothDoor.powerOn(backEnd.getStore(), GATE);
		login("zhangwei", "123456");
		openDoorScreen();
		app.tap("layout_opendoor");
		assertEquals("开门成功", popupText());
		assertEquals(1, door.openings());
		// The door receives the customer's key as its first command.
		assertEquals("8A3F5C2E91D04B7A", door.commands().get(0));
		app.back();
		app.tap("top_img_menu");
		assertEquals(OpenDoorHistoryActivity.class, app.top().getClass());
		String screen = app.screen();
		assertTrue(screen, screen.contains("tvOpenTy: 一键开门") && screen.contains("tvComTy: 蓝牙通讯"));
		assertEquals(1, backEnd.getStore().rows("doorRecords").size());
		assertEquals("10102", backEnd.getStore().rows("doorRecords").get(0).optString("DoorNumber"));
	}

	@Test
	public void aSecondVisitToTheDoorScreenSendsTheKeyOnce() {
		BluetoothDoor.phoneBluetoothOn();
		BluetoothDoor door = BluetoothDoor.powerOn(backEnd.getStore(), GATE);
		login("zhangwei", "123456");
		openDoorScreen();
		app.back();
		openDoorScreen();
		app.tap("layout_opendoor");
		assertEquals("开门成功", popupText());
		// Coming back to the door screen must not send the key a second time: one opening means
		// one command.
		assertEquals(1, door.commands().size());
	}

	@Test
	public void aSimpleDoorIsFoundByItsNameAndOpenedByCommand() {
		BluetoothDoor.phoneBluetoothOn();
		// A door powered on under a plain name is opened by a text command and recorded with
		// ConnectType 3.
		BluetoothDoor door = BluetoothDoor.powerOn(backEnd.getStore(), "JX103-N01");
		login("liuyang", "445566");
		openDoorScreen();
		app.tap("layout_opendoor");
		assertEquals("开门成功", popupText());
		assertEquals("open:05s", door.commands().get(0));
		assertEquals(1, door.openings());
		// One more settle lets the record write finish before it is read.
		app.settle();
		assertEquals(3, backEnd.getStore().rows("doorRecords").get(0).optInt("ConnectType"));
	}

	@Test
	public void theBottomOpenButtonOpensADoorOfTheStartsPhoneFromTheMainScreen() {
		AppStart.residentPhone(backEnd, "");
		startAsGuest();
		// Plays each step as a script line: switch, log in, then visit the other tabs before
		// radio_button2, the bottom open button.
		for (String line : new String[] {"tap 切换", "tap tvTitle", "tap 登录", "type edtmail zhangwei", "type edtpwd 123456",
				"tap 登录", "tap radio_button1", "tap radio_button3", "tap radio_button4", "tap radio_button0", "tap radio_button2"}) {
			app.play(line); // other tabs visited first, as a resident would
		}
		assertEquals(TabMainActivity.class, app.top().getClass());
		assertTrue(app.screen(), app.screen().contains("textVaul: 开门成功")); // still showing at the step's end
		// One more settle so the record write has landed before counting rows.
		app.settle();
		assertEquals(1, backEnd.getStore().rows("doorRecords").size());
	}

	@Test
	public void aKeyTheDoorNoLongerKnowsIsRefused() throws Exception {
		BluetoothDoor.phoneBluetoothOn();
		BluetoothDoor door = BluetoothDoor.powerOn(backEnd.getStore(), GATE);
		login("zhangwei", "123456");
		// Changing the stored key after login means the door no longer knows the key the app
		// holds: no opening and no record.
		backEnd.getStore().find("customers", "ClientCode", "330100101001").put("EKey", "0000000000000000");
		openDoorScreen();
		app.tap("layout_opendoor");
		assertEquals("蓝牙钥匙不匹配(未授权)", popupText());
		assertEquals(0, door.openings());
		app.settle();
		assertEquals(0, backEnd.getStore().rows("doorRecords").size());
	}

	@Test
	public void withoutDoorsTheDoorButtonsRefuse() {
		login("chenjing", "112233");
		// This user has no doors, so the bottom button and the grid tile both give the same toast
		// and the main screen stays on top.
		app.tap("radio_button2");
		assertEquals("您没有开门权限，如有疑问请联系管理处", app.lastToast());
		app.item("mGridView", 4);
		assertEquals(TabMainActivity.class, app.top().getClass());
		assertEquals("您没有开门权限，如有疑问请联系管理处", app.lastToast());
	}

	@Test
	public void withoutAKeyTheDoorButtonsRefuse() throws Exception {
		// An empty key set before login makes the open button refuse with a toast and show no
		// popup at all.
		backEnd.getStore().find("customers", "ClientCode", "330100101001").put("EKey", "");
		login("zhangwei", "123456");
		app.tap("radio_button2");
		assertEquals("缺少开门关键数据，请尝试重新登录/切换客户号获取", app.lastToast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void theDoorScreenShowsARotatingPassAndTheDoors() {
		login("zhangwei", "123456");
		openDoorScreen();
		String screen = app.screen();
		assertTrue(screen, screen.contains("tvHouseName: 翠苑一区东大门") && screen.contains("tvDoorNumber: 10103")
				&& screen.contains("ivQRCode: [bitmap"));
		int codes = backEnd.getStore().rows("doorQRCodes").size();
		// Advancing the main looper by ten seconds must fetch at least one new pass, stored in
		// doorQRCodes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		app.settle();
		assertTrue(backEnd.getStore().rows("doorQRCodes").size() > codes);
	}

	@Test
	public void theDoorScreenClosesWhenTheEstateHasNoDoorsLeft() throws Exception {
		login("zhangwei", "123456");
		// Moving every door of community 101 to 0 after login leaves the estate with none, so the
		// door tile refuses and the main screen stays.
		for (org.json.JSONObject door : backEnd.getStore().rows("doors")) {
			if (door.optInt("CommunityID") == 101) {
				door.put("CommunityID", 0);
			}
		}
		app.item("mGridView", 4);
		assertEquals(TabMainActivity.class, app.top().getClass());
		assertEquals("您没有开门权限，如有疑问请联系管理处", app.lastToast());
	}

	/** BleTestActivity is opened by nothing in the code: started as Android would. */
	@Test
	public void bleTestScreenStartsByIntent() {
		login("zhangwei", "123456");
		// Started by an explicit Intent to the class rather than by its name.
		app.start(new Intent(RuntimeEnvironment.getApplication(), BleTestActivity.class));
		assertEquals(BleTestActivity.class, app.top().getClass());
		assertTrue(app.screen(), app.screen().contains("tvTitle: 手机开门测试"));
	}
}
