package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lanvezo.XFHactivity.R;
import com.mitevia.jzsq.activity.opendoor.OpenDoorActivity;
import com.mitevia.jzsq.host.BluetoothDoor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Doors: Bluetooth opening, the door screen's pass and status, the opening history. */
public class DoorTest extends AppTest {

	private String popupText() {
		return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textVaul)).getText().toString();
	}

	@Test
	public void oneKeyOpeningOnTheDoorScreenOpensTheDoorAndRecordsIt() {
		BluetoothDoor.phoneBluetoothOn();
		BluetoothDoor door = BluetoothDoor.powerOn(backEnd.getStore(), "C8:FD:19:3A:4B:02");
		login("zhangwei", "123456");
		app.item("mGridView", 4);
		System.out.println(app.screen());
		assertEquals(OpenDoorActivity.class, app.top().getClass());
		app.tap("layout_opendoor");
		System.out.println(app.screen());
		assertEquals("开门成功", popupText());
		assertEquals(1, door.openings());
		app.settle();
		JSONObject record = backEnd.getStore().rows("doorRecords").get(0);
		assertEquals(1, backEnd.getStore().rows("doorRecords").size());
		assertEquals("10102", record.optString("DoorNumber"));
	}
}
