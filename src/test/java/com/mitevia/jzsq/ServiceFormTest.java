/*
 * Fills in and submits service forms that are opened directly by activity name after logging in
 * through Resident. Each test types into fields, sets times with pick and checks the validation
 * toast of a bad value. It then calls submit, which asserts that exactly one serviceRequests row
 * was added and returns it. The stored type name, times and description are compared with what was
 * entered. in and text build the expected times so that what was picked and what is stored render
 * the same way.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitevia.jzsq.activity.Air_Time;
import com.mitevia.jzsq.activity.Apply_Complaint;
import com.mitevia.jzsq.activity.Barrow_Lease;
import com.mitevia.jzsq.activity.Fitment_Apply;
import com.mitevia.jzsq.activity.Goods_Release;
import com.mitevia.jzsq.activity.Greening_Work;
import com.mitevia.jzsq.activity.Tablet_Make;
import com.mitevia.jzsq.activity.Umbrella_Lease;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;
import java.util.List;

/** The service forms nothing in the code opens, each started by intent after login. */
public class ServiceFormTest extends AppTest {

	private void open(Class<? extends Activity> form) {
		Resident.logIn(this);
		// Opens the form by its class's simple name and checks that this exact class came to the
		// top.
		app.open(form.getSimpleName());
		assertEquals(form, app.top().getClass());
	}

	/** Picks a date and then a time in the pickers a field opens. */
	private void pick(String field, Calendar when) {
		app.tap(field);
		// Calendar months are 0-based while the picker takes 1 to 12, hence the + 1.
		app.date(when.get(Calendar.YEAR), when.get(Calendar.MONTH) + 1, when.get(Calendar.DAY_OF_MONTH));
		app.tap("确定");
		app.time(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
		app.tap("确定");
	}

	private static Calendar in(int days, int hour) {
		Calendar c = Calendar.getInstance();
		// Keeps the current seconds but zeroes the minutes; text() drops the seconds, so two calls
		// of in with the same arguments print the same value.
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		return c;
	}

	private static String text(Calendar c) {
		// Prints the ISO date, then the 24-hour time: 2 days ahead at 9 prints yyyy-MM-dd 09:00.
		return String.format("%tF %<tR", c);
	}

	/** Submits the form and returns the service order stored for it. */
	private JSONObject submit() {
		// Counted before the tap, so a second row, or none at all, fails the size check.
		int before = backEnd.getStore().rows("serviceRequests").size();
		app.tap("提交");
		assertEquals("提交成功", app.lastToast());
		List<JSONObject> rows = backEnd.getStore().rows("serviceRequests");
		assertEquals(before + 1, rows.size());
		return rows.get(rows.size() - 1);
	}

	@Test
	public void cleaningAndGreeningChecksThenShowsInTheHistory() {
		open(Greening_Work.class);
		app.type("servicecontent", "楼前绿化带杂草清理");
		pick("edtstarttime", in(-1, 10));
		app.tap("提交");
		// Yesterday at 10:00 is before now, so it is refused.
		assertEquals("预约时间不能小于当前时间！", app.lastToast());
		pick("edtstarttime", in(1, 10));
		app.type("edtcontactphone", "12345678901");
		app.tap("提交");
		// This eleven-digit number is refused, while the one typed next is accepted.
		assertEquals("手机号码不正确！", app.lastToast());
		app.type("edtcontactphone", "13800138000");
		JSONObject bill = submit();
		assertEquals("清洁绿化", bill.optString("TypeName"));
		assertEquals(text(in(1, 10)), bill.optString("Appointment"));
		app.open("Greening_Work");
		app.tap("申请记录");
		app.tap("查询");
		String screen = app.screen();
		assertTrue(screen, screen.contains("txtfuproject: 清洁绿化") && screen.contains("楼前绿化带杂草清理"));
	}

	@Test
	public void renovationApplication() {
		open(Fitment_Apply.class);
		app.type("servicecontent", "卫生间防水重做，工期5天");
		pick("edtstarttime", in(2, 9));
		JSONObject bill = submit();
		assertEquals("装修申请", bill.optString("TypeName"));
		assertEquals(text(in(2, 9)), bill.optString("Appointment"));
	}

	@Test
	public void doorPlateSendsThePickedTime() {
		open(Tablet_Make.class);
		app.type("edcontactcompany_c", "杭州云帆科技");
		app.type("edtcontactcompany_e", "Yunfan Tech");
		app.type("servicecontent", "铜质，30x10厘米");
		pick("edtstarttime", in(3, 14));
		JSONObject bill = submit();
		assertEquals("水牌制作", bill.optString("TypeName"));
		assertEquals(text(in(3, 14)), bill.optString("Appointment"));
		assertEquals("公司名称(中):杭州云帆科技\n公司名称(英):Yunfan Tech\n制作要求:铜质，30x10厘米", bill.optString("Description"));
	}

	@Test
	public void airConditioningOvertimeChecksItsTimes() {
		open(Air_Time.class);
		app.type("servicecontent", "会议室加班");
		pick("edtaddtime", in(1, 18));
		pick("edtaddendtime", in(1, 18));
		app.tap("提交");
		// Start and end both at 18:00 tomorrow are refused: an end equal to the start does not
		// count as later.
		assertEquals("加时结束时间不能小于等于加时开始时间！", app.lastToast());
		Calendar end = in(1, 20);
		end.set(Calendar.MINUTE, 30);
		pick("edtaddendtime", end);
		JSONObject bill = submit();
		assertEquals("空调加时", bill.optString("TypeName"));
		// 18:00 to 20:30 is reported as a total of 2 hours 30 minutes, appended to the typed
		// content.
		assertEquals("会议室加班空调加时：合计2小时30分钟", bill.optString("ServiceContent"));
		assertEquals(text(in(1, 18)), bill.optString("StartTime"));
	}

	@Test
	public void trolleyRentalRejectsALendTimeEarlierToday() {
		open(Barrow_Lease.class);
		app.type("edcontactunitsname", "3幢2单元501");
		app.type("edtcontactcount", "2");
		Calendar hourAgo = Calendar.getInstance();
		hourAgo.add(Calendar.HOUR_OF_DAY, -1);
		// An hour ago is earlier than now, so the lend time is refused even though it falls on
		// today.
		pick("edtaddtime", hourAgo);
		pick("edtaddendtime", in(1, 12));
		app.tap("提交");
		assertEquals("租借时间不能小于当前时间！", app.lastToast());
		pick("edtaddtime", in(1, 9));
		JSONObject bill = submit();
		assertEquals("推车租借", bill.optString("TypeName"));
		// Unit and count are stored in the description, with 无 for the other requirements nobody
		// typed.
		assertEquals("单位名称:3幢2单元501\n借租数量:2\n其它要求:无", bill.optString("Description"));
		app.open("Apply");
		app.tap("申请记录");
		app.tap("查询");
		assertTrue(app.screen().contains("txtfuproject: 推车租借"));
	}

	@Test
	public void umbrellaLendingRejectsALendTimeEarlierToday() {
		open(Umbrella_Lease.class);
		app.type("edcontactunitsname", "3幢2单元501");
		app.type("edtcontactcount", "1");
		Calendar hourAgo = Calendar.getInstance();
		hourAgo.add(Calendar.HOUR_OF_DAY, -1);
		pick("edtaddtime", hourAgo);
		pick("edtaddendtime", in(1, 12));
		app.tap("提交");
		assertEquals("租借日期不能小于当前日期！", app.lastToast());
		pick("edtaddtime", in(1, 9));
		JSONObject bill = submit();
		assertEquals("雨伞租借", bill.optString("TypeName"));
		assertEquals(text(in(1, 9)), bill.optString("StartTime"));
	}

	@Test
	public void goodsReleaseApplication() {
		open(Goods_Release.class);
		app.type("edcontactunit", "3幢2单元501");
		app.type("edtcontactfloor", "3幢");
		app.type("servicecontent", "旧沙发一套");
		// No time is picked; the field's preset text is what must be stored as the appointment.
		String time = ((TextView) app.find("edtstarttime")).getText().toString();
		JSONObject bill = submit();
		assertEquals("物品放行", bill.optString("TypeName"));
		assertEquals(time, bill.optString("Appointment"));
	}

	@Test
	public void onlineServiceShowsTheRoomsOnceAndLeadsToTheHistory() {
		open(Greening_Work.class);
		app.back();
		app.open("Greening_Work");
		app.back();
		app.open("Apply");
		// After two visits to the form the room spinner still holds one entry, so rooms are not
		// added twice.
		assertEquals(1, ((Spinner) app.find("rspinner")).getAdapter().getCount());
		assertTrue(app.screen().contains("3幢2单元501"));
		app.tap("申请记录");
		assertEquals(Apply_Complaint.class, app.top().getClass());
		assertTrue(app.screen().contains("txtname: 服务申请单"));
	}
}
