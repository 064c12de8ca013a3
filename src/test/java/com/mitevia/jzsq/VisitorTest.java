/*
 * Fills the visitor authorisation and visitor pass forms as a logged-in resident and checks the
 * rows they store, the QR code and pass code screens, the share buttons and the history lists.
 * Each saved row's generated password or access code is read back from the store and must match
 * what the screen shows. Refused forms must leave both tables empty.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.mitevia.jzsq.activity.AuthorManagerActivity;
import com.mitevia.jzsq.activity.AuthorManagerHistoryActivity;
import com.mitevia.jzsq.activity.AuthorManagerQRActivity;
import com.mitevia.jzsq.activity.PassCodeActivity;
import com.mitevia.jzsq.activity.VisitorPassActivity;
import com.mitevia.jzsq.activity.VisitorPassHistoryActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Visitors: authorisations with QR and password, visitor passes with plates, their histories. */
public class VisitorTest extends AppTest {

	@Test
	public void anAuthorisationGivesAQrCodeAndPasswordAndIsInTheHistory() {
		login("zhangwei", "123456");
		app.item("mGridView", 4);
		app.tap("layout_authormanager");
		app.type("etVisitTime", "2026-12-20");
		app.type("edtauthername", "王芳");
		app.type("edtautherphone", "13500135000");
		app.tap("btn_authermanager");
		assertEquals(AuthorManagerQRActivity.class, app.top().getClass());
		// The first visitorAuthorizations row is the one just made, named after the resident's
		// community and house.
		JSONObject stored = backEnd.getStore().rows("visitorAuthorizations").get(0);
		assertEquals("翠苑一区3幢2单元501", stored.optString("HouseName"));
		String screen = app.screen();
		assertTrue(screen, screen.contains("ivQRCode: [bitmap") && screen.contains("tvPassCode: " + stored.optString("VisitPwd")));
		assertTrue(screen, screen.contains("到访时间:2026-12-20"));
		app.tap("tvWebChatShare");
		// Neither share client is installed on the test device, so both shares end in a toast.
		assertEquals("没有安装微信", app.lastToast());
		app.tap("tvQQShare");
		assertEquals("没安装QQ或分享失败", app.lastToast());
		app.tap("top_img_back");
		app.tap("layout_authormanager");
		app.tap("top_img_menu");
		assertEquals(AuthorManagerHistoryActivity.class, app.top().getClass());
		screen = app.screen();
		assertTrue(screen, screen.contains("tvVisitorName: 王芳") && screen.contains("tvPhone: 13500135000"));
		app.tap("王芳");
		// Opening the history row shows the same password again.
		assertTrue(app.screen().contains("tvPassCode: " + stored.optString("VisitPwd")));
	}

	@Test
	public void aVisitorPassWithPlatesShowsItsCodeAndIsInTheHistory() throws Exception {
		login("zhangwei", "123456");
		app.item("mGridView", 7);
		app.type("etVisitorNum", "2");
		app.type("etVisitorName", "赵敏");
		app.type("etVisitTime", "2026-12-20 15:30");
		app.type("etVisitReason", "探亲");
		// Turning on the driving switch brings up the plate fields; touching the first one opens
		// the plate keyboard, which takes the whole plate and then 完成.
		app.find("slipBtnIsDrive").performClick();
		app.settle();
		app.play("touch edittext1");
		app.key("浙A12345");
		app.key("完成");
		assertTrue(app.screen().contains("tvCarNum: 浙A12345"));
		app.tap("layConfirm");
		assertEquals(PassCodeActivity.class, app.top().getClass());
		JSONObject stored = backEnd.getStore().rows("visitBills").get(0);
		String screen = app.screen();
		// The pass code shown is the AccessCode the back end stored.
		assertTrue(screen, screen.contains("tvPassCode: " + stored.optString("AccessCode")));
		assertTrue(screen, screen.contains("tvVisitTime: 2026-12-20 15:30") && screen.contains("tvVisitorNum: 2人"));
		assertTrue(screen, screen.contains("tvVisitRoom: 翠苑一区3幢2单元501") && screen.contains("tvCarNo: 浙A12345"));
		app.tap("top_img_back");
		app.item("mGridView", 7);
		app.tap("ibMenu");
		assertEquals(VisitorPassHistoryActivity.class, app.top().getClass());
		// The first history row reopens the pass, showing its reason and the visitor's name.
		app.item("lvRealList", 0);
		assertEquals(PassCodeActivity.class, app.top().getClass());
		screen = app.screen();
		assertTrue(screen, screen.contains("tvVisitReason: 探亲") && screen.contains("tvVisitorName: 赵敏"));
	}

	@Test
	public void incompleteFormsAreRefused() throws Exception {
		login("zhangwei", "123456");
		app.item("mGridView", 4);
		app.tap("layout_authormanager");
		app.type("edtauthername", "王芳");
		app.tap("btn_authermanager");
		assertEquals("到访时间不能为空", app.lastToast());
		app.type("etVisitTime", "2026-12-20");
		app.tap("btn_authermanager");
		// With the visit time filled in, the form still needs a phone number or an ID number.
		assertEquals("被授权人手机号和身份证不能全为空", app.lastToast());
		assertEquals(AuthorManagerActivity.class, app.top().getClass());
		app.tap("top_img_back");
		app.tap("top_img_back");
		app.item("mGridView", 7);
		app.type("etVisitorNum", "0");
		app.tap("layConfirm");
		// A visitor count of zero is refused.
		assertEquals("人数不能小于1", app.lastToast());
		app.find("slipBtnIsDrive").performClick();
		app.play("touch edittext1");
		app.key("浙A");
		app.tap("edittext8");
		app.key("完成");
		// Only 浙A is keyed in, so 完成 rejects the plate as incomplete.
		assertEquals("请输完整的车牌号或切换至特殊车牌输入方式", app.lastToast());
		assertEquals(VisitorPassActivity.class, app.top().getClass());
		// None of the refused forms stored a row.
		assertEquals(0, backEnd.getStore().rows("visitBills").size());
		assertEquals(0, backEnd.getStore().rows("visitorAuthorizations").size());
	}

	@Test
	public void visitorPassScreensNothingOpensStartByIntentAndACarParkPassIsRecorded() {
		login("zhangwei", "123456");
		// app.open starts a screen directly by its class name, with nothing tapped on the way.
		app.open("AddVisitorPassActivity");
		assertTrue(app.screen().contains("tvTitle: 新增访客通行"));
		app.type("etParkingLot", "翠苑一区地面停车场");
		app.type("etVisitTime", "2026-12-20 15:30");
		app.play("touch edittext1");
		app.key("浙A12345");
		app.tap("layConfirm");
		JSONObject pass = backEnd.getStore().find("visitorPasses", "UserId", 1001);
		assertEquals("浙A12345", pass.optString("CarNo"));
		assertEquals("2026-12-20 15:30", pass.optString("VisitTime"));
		assertEquals("翠苑一区地面停车场", pass.optString("ParkingLot"));
		// Both MyVisitorPassActivity classes, in park and in activity, open a screen with the same
		// title.
		app.open("park.MyVisitorPassActivity");
		assertTrue(app.screen().contains("tvTitle: 我的访客通行"));
		app.open("activity.MyVisitorPassActivity");
		assertTrue(app.screen().contains("tvTitle: 我的访客通行"));
	}
}
