package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.mitevia.jzsq.activity.Repairs;
import com.mitevia.jzsq.host.Devices;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;
import java.util.List;

/** Repairs, complaints and praise, their histories, progress, evaluation and attachments. */
public class ServiceRequestTest extends AppTest {

	/** Logs in as zhangwei and opens a tile of the home page's first grid. */
	private void openTile(int position) {
		Devices.install();
		login("zhangwei", "123456");
		app.back();
		app.item("mGridView", position);
	}

	/** Picks a date and then a time in the pickers a field opens. */
	private void pick(String field, Calendar when) {
		app.tap(field);
		DatePickerDialog date = (DatePickerDialog) app.openDialog();
		date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle();
		TimePickerDialog time = (TimePickerDialog) app.openDialog();
		time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle();
	}

	static Calendar tomorrow() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.MINUTE, 30);
		return c;
	}

	private JSONObject last(String table) {
		List<JSONObject> rows = backEnd.getStore().rows(table);
		return rows.get(rows.size() - 1);
	}

	@Test
	public void reportARepairWithAPhoto() {
		openTile(5);
		assertEquals(Repairs.class, app.top().getClass());
		String screen = app.screen();
		assertTrue(screen, screen.contains("3幢2单元501") && screen.contains("温馨提示：报修服务时间为每天8:00-20:00"));
		Calendar when = tomorrow();
		pick("edtstarttime", when);
		app.type("servicecontent", "卫生间下水道堵塞");
		app.tap("itemimg");
		app.tap("从相册选择");
		app.tap("提交");
		assertEquals("提交成功", app.lastToast());
		JSONObject bill = last("serviceRequests");
		assertEquals("在线报修", bill.optString("TypeName"));
		assertEquals(10101, bill.optInt("HouseId"));
		assertEquals(String.format("%tF %<tR", when), bill.optString("Appointment"));
		assertEquals("卫生间下水道堵塞", bill.optString("Description"));
		assertEquals(1, bill.optJSONArray("Files").length());
	}
}
