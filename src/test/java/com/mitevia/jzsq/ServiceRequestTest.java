/*
 * Covers the repair, complaint and praise forms, their histories and evaluations, as a logged-in
 * resident, checking what each submit writes into the test store. openTile finds a home tile by
 * the picture id its grid tags it with, trying tabs until the tile shows, and clicks it through
 * its AdapterView as a tap on the grid would. pick, month and rate fill the date pickers and the
 * rating form the same way each time.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mitevia.jzsq.activity.Apply_History_Show;
import com.mitevia.jzsq.activity.Complaint;
import com.mitevia.jzsq.activity.Complaint_History_Show;
import com.mitevia.jzsq.activity.EvaluateServerActivity;
import com.mitevia.jzsq.activity.PraiseActivity;
import com.mitevia.jzsq.activity.Repairs;
import com.mitevia.jzsq.activity.TabMainActivity;
import com.mitevia.jzsq.activity.applyhistoryinfo.Apply_History_Info;
import com.mitevia.jzsq.backend.Store;
import com.mitevia.jzsq.host.Devices;

import com.lanvezo.XFHactivity.R;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/** Repairs, complaints and praise, their histories, progress, evaluation and attachments. */
public class ServiceRequestTest extends AppTest {

	/** Logs in as zhangwei and opens the home page's tile showing this picture. */
	private void openTile(int picture) {
		Resident.logIn(this);
		View tile = tagged(app.top().getWindow().getDecorView(), picture);
		// Tabs 1 to 4 are tried in turn until the tile turns up; if none shows it, tile stays null
		// and the next line throws.
		for (int tab = 1; tile == null && tab < 5; tab++) {
			app.tap("radio_button" + tab);
			tile = tagged(app.top().getWindow().getDecorView(), picture);
		}
		AdapterView<?> grid = (AdapterView<?>) tile.getParent();
		int position = grid.getPositionForView(tile);
		// performItemClick fires the grid's item listener with the tile's position and id, as a
		// tap on the grid would.
		grid.performItemClick(tile, position, grid.getItemIdAtPosition(position));
		app.settle();
	}

	/** The shown view tagged with this picture id, as the home grids tag their tiles. */
	private static View tagged(View v, int picture) {
		// A hidden view and everything under it are skipped, so tiles on tabs that are not showing
		// never match; the search is depth-first and the first match wins.
		if (!v.isShown()) {
			return null;
		}
		// Both sides go through String.valueOf, so an Integer tag and a String tag holding the
		// same id both match; a null tag becomes "null" and never equals a number.
		if (String.valueOf(picture).equals(String.valueOf(v.getTag()))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = tagged(((ViewGroup) v).getChildAt(i), picture);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Picks a date and then a time in the pickers a field opens. */
	private void pick(String field, Calendar when) {
		app.tap(field);
		// Calendar.MONTH counts from 0, while the picker takes 1 to 12, as month() shows by
		// passing 1 and 12.
		app.date(when.get(Calendar.YEAR), when.get(Calendar.MONTH) + 1, when.get(Calendar.DAY_OF_MONTH));
		app.tap("确定");
		app.time(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
		app.tap("确定");
	}

	static Calendar tomorrow() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		// 10:30 on the next day lies inside the 8:00-20:00 repair hours named in the form's tip;
		// the seconds are left as they are.
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.MINUTE, 30);
		return c;
	}

	private JSONObject last(String table) {
		List<JSONObject> rows = backEnd.getStore().rows(table);
		// The newest row of the table is the last one; an empty table throws.
		return rows.get(rows.size() - 1);
	}

	@Test
	public void reportARepairWithAPhoto() {
		openTile(R.drawable.zaixianbaoxiu);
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
		// "%tF %<tR" formats the same Calendar twice, giving yyyy-MM-dd HH:mm, so a 10:30
		// appointment ends in " 10:30".
		assertEquals(String.format("%tF %<tR", when), bill.optString("Appointment"));
		assertEquals("卫生间下水道堵塞", bill.optString("Description"));
		assertEquals(1, bill.optJSONArray("Files").length());
	}

	@Test
	public void repairChecksMissingFieldsAndPhone() {
		openTile(R.drawable.zaixianbaoxiu);
		app.tap("提交");
		assertEquals("相关信息没有填写完整", app.lastToast());
		pick("edtstarttime", tomorrow());
		app.type("servicecontent", "门锁坏了");
		// This number has only ten digits, so the phone format check is the only one that fails.
		app.type("edtcontactphone", "1380013800");
		app.tap("提交");
		assertEquals("联系电话格式不正确", app.lastToast());
		// After both refused submits, serviceRequests still holds two rows.
		assertEquals(2, backEnd.getStore().rows("serviceRequests").size());
		app.tap("top_img_back"); // the window's focus is what the arrow hides the keyboard from
		assertEquals(TabMainActivity.class, app.top().getClass());
	}

	@Test
	public void aPickedPhotoIsDeletedByALongPress() {
		openTile(R.drawable.zaixianbaoxiu);
		pick("edtstarttime", tomorrow());
		app.type("servicecontent", "门锁坏了");
		app.tap("itemimg");
		app.tap("从相册选择");
		// A long press on the picked photo asks to delete it, and 确定 removes it, so the submit
		// sends no file.
		app.longTap("itemimg");
		app.tap("确定");
		app.tap("提交");
		assertEquals("提交成功", app.lastToast());
		assertEquals(0, last("serviceRequests").optJSONArray("Files").length());
	}

	@Test
	public void complaintSendsTheChosenType() {
		openTile(R.drawable.tousu);
		assertEquals(Complaint.class, app.top().getClass());
		// Spinner position 2 is the noise complaint, stored with type number "102", TypeID 1 and
		// the name 投诉-噪音扰民.
		app.item("spinner", 2);
		app.tap("rbFemale");
		app.type("edtcompinfo", "楼道里堆满了杂物，无法通行");
		app.tap("提交");
		assertEquals("提交成功", app.lastToast());
		JSONObject bill = last("complaints");
		assertEquals("102", bill.optString("ComplaintTypeNumber"));
		assertEquals(1, bill.optInt("TypeID"));
		assertEquals("投诉-噪音扰民", bill.optString("ComplaintType"));
	}

	@Test
	public void praiseWithACameraPhoto() {
		openTile(R.drawable.biaoyang);
		assertEquals(PraiseActivity.class, app.top().getClass());
		app.tap("layConfirm");
		assertEquals("表扬内容不能为空", app.lastToast());
		app.type("etPraiseContent", "保安王师傅帮我把快递搬上楼");
		app.tap("itemimg");
		app.tap("拍照");
		app.tap("layConfirm");
		assertEquals("提交成功", app.lastToast());
		JSONObject bill = last("complaints");
		// Praise goes into the complaints table too, with TypeID 3.
		assertEquals(3, bill.optInt("TypeID"));
		assertEquals("保安王师傅帮我把快递搬上楼", bill.optString("Description"));
		JSONObject file = backEnd.getStore().find("files", "FileID", bill.optJSONArray("Files").optInt(0));
		// The stored file's Data is Base64 text, decoded with flags 0 (the default), and it must
		// give back the camera's picture bytes.
		assertArrayEquals(Devices.PICTURE, android.util.Base64.decode(file.optString("Data"), 0));
	}

	@Test
	public void complaintHistoryOfOneKindAndItsEvaluation() {
		openTile(R.drawable.tousu);
		app.tap("rad_proposal");
		app.tap("建议历史查询");
		app.tap("查询");
		assertEquals("没有相关的投诉建议信息！", app.lastToast());
		// Two backs lead from the empty proposal query back to the complaint form.
		app.back();
		app.back();
		app.tap("rad_complaint");
		app.tap("投诉历史查询");
		app.tap("查询");
		assertEquals(Complaint_History_Show.class, app.top().getClass());
		String screen = app.screen();
		assertTrue(screen, screen.contains("txtname: 投诉历史") && screen.contains("楼上夜间装修噪音很大"));
		app.tap("btnWaitEvaluate");
		rate(3, "处理得还算及时");
		assertEquals("评价成功", app.lastToast());
		JSONObject bill = backEnd.getStore().find("complaints", "BillNo", "TS20261205-1");
		// Three stars on every bar is stored as ServiceSatify 2, with the comment saved as
		// VisitorExp.
		assertEquals(2, bill.optInt("ServiceSatify"));
		assertEquals("处理得还算及时", bill.optString("VisitorExp"));
		// Once a row is evaluated, its button reads 查看评价 instead.
		assertTrue(app.screen().contains("btnWaitEvaluate: 查看评价"));
	}

	/** Gives every score this many stars, writes the comment and submits. */
	private void rate(int stars, String comment) {
		// The same star count goes on all three bars; zero on each is refused with 评分不能为0.
		for (String bar : new String[] { "rbServiceAttitude", "rbServiceEfficient", "rbServiceQuality" }) {
			app.rate(bar, stars);
		}
		app.type("etEvaluateContent", comment);
		app.tap("laySubmit");
	}

	@Test
	public void serviceOrderDetailProgressEvaluationAndSeeingItAgain() {
		openTile(R.drawable.zaixianbaoxiu);
		app.tap("top_img_menu");
		app.tap("查询");
		String screen = app.screen();
		assertEquals(Apply_History_Show.class, app.top().getClass());
		assertTrue(screen, screen.contains("厨房水龙头漏水") && !screen.contains("楼下草坪修剪"));
		app.tap("ly_toinfo");
		screen = app.screen();
		assertEquals(Apply_History_Info.class, app.top().getClass());
		// The progress steps are listed newest first: 完成, then 派工, then 提交申请.
		assertTrue(screen, screen.indexOf("完成") < screen.indexOf("派工") && screen.indexOf("派工") < screen.indexOf("提交申请"));
		app.back();
		app.tap("btnWaitEvaluate");
		assertEquals(EvaluateServerActivity.class, app.top().getClass());
		rate(0, "");
		assertEquals("评分不能为0", app.lastToast());
		rate(5, "师傅很专业");
		assertEquals("评价成功", app.lastToast());
		assertEquals(Apply_History_Show.class, app.top().getClass());
		app.tap("查看评价");
		assertEquals("师傅很专业", ((TextView) app.find("etEvaluateContent")).getText().toString());
		assertEquals(5f, ((RatingBar) app.find("rbServiceQuality")).getRating(), 0f);
		// The -1 default makes a missing ServiceAttribute fail the check; the evaluated bill still
		// holds 0.
		assertEquals(0, backEnd.getStore().find("serviceRequests", "BillId", 1).optInt("ServiceAttribute", -1));
	}

	/** Picks a month in the month picker a date field opens. */
	private void month(String field, int year, int month) {
		app.tap(field);
		// Day 1 is passed because only the month matters in this picker.
		app.date(year, month, 1);
		app.tap("确定");
	}

	@Test
	public void historyMonthRangeChecks() {
		openTile(R.drawable.zaixianbaoxiu);
		app.tap("top_img_menu");
		Calendar now = Calendar.getInstance();
		// January of next year is later than today, so the start month is refused.
		month("edtstarttimeac", now.get(Calendar.YEAR) + 1, 1);
		app.tap("查询");
		assertEquals("起始日期不能大于当前日期", app.lastToast());
		month("edtstarttimeac", now.get(Calendar.YEAR) - 1, 1);
		// December two years back ends before a start in January of last year.
		month("edtendtimeac", now.get(Calendar.YEAR) - 2, 12);
		app.tap("查询");
		assertEquals("截止日期不能小于起始日期", app.lastToast());
		month("edtendtimeac", now.get(Calendar.YEAR) - 1, 8);
		app.tap("查询");
		// January to August spans more than six months; January to June is accepted below.
		assertEquals("起止日期不能大于6个月", app.lastToast());
		month("edtendtimeac", now.get(Calendar.YEAR) - 1, 6);
		app.tap("查询");
		assertEquals(Apply_History_Show.class, app.top().getClass());
	}

	@Test
	public void propertyPhoneTileDialsThePhoneOfTheCurrentCommunity() {
		openTile(R.drawable.wuyedianhua);
		app.tap("btn_phone");
		assertEquals("tel:0571-88230101", app.outside.get(app.outside.size() - 1).getDataString());
		// With the back end stopped, the phone tile's request fails, giving a network toast and no
		// dialog.
		backEnd.stop();
		app.item("mGridView", 4);
		assertEquals("网络通信异常", app.lastToast());
		assertEquals(null, app.openDialog());
	}

	@Test
	public void repairFormStaysOpenWhenTheCustomerNumberSwitches() {
		openTile(R.drawable.zaixianbaoxiu);
		app.tap("tv_change");
		app.item("listview", 1);
		assertEquals(Repairs.class, app.top().getClass());
		// Choosing the second customer number keeps the repair form open and shows that number's
		// house.
		assertTrue(app.screen(), app.screen().contains("1幢1单元1201"));
	}

	@Test
	public void attachmentOfAHistoryRowIsDownloadedOnceThenOpenedFromTheCache() throws Exception {
		openTile(R.drawable.zaixianbaoxiu);
		app.tap("top_img_menu");
		app.tap("查询");
		app.tap("IMG_1.png");
		assertEquals(Devices.Viewer.class, app.top().getClass());
		File file = new File(app.top().getIntent().getData().getPath());
		assertArrayEquals(Devices.PICTURE, Files.readAllBytes(file.toPath()));
		app.back();
		// Emptying the stored file's data means the second tap can only show the picture from the
		// file the first tap saved.
		Store.put(backEnd.getStore().find("files", "FileID", 1), "Data", "");
		app.tap("IMG_1.png");
		assertEquals(Devices.Viewer.class, app.top().getClass());
		// The path is the same as before, so the cached file is opened again.
		assertEquals(file.getPath(), app.top().getIntent().getData().getPath());
		assertArrayEquals(Devices.PICTURE, Files.readAllBytes(file.toPath()));
	}
}
