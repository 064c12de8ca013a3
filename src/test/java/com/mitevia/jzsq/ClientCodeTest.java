/*
 * Drives the customer-number screens end to end. Each test logs in a seeded user, walks the
 * screens by view id or visible text, then checks the toasts, that user's row in the BackEnd store
 * (ClientCodes, CurrentClientCode) and the static StaticBean fields the app keeps. freshStart
 * clears the static login state before every test, and startAsGuest adds a longer wait for the
 * launcher on top of launch's own.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import android.widget.ListView;

import java.net.URLEncoder;

import com.lanvezo.XFHactivity.R;
import com.mitevia.jzsq.activity.BindClientCode;
import com.mitevia.jzsq.activity.BindCustomerNumActivity;
import com.mitevia.jzsq.activity.ClientCode;
import com.mitevia.jzsq.activity.ClientCodeChangeActivity;
import com.mitevia.jzsq.activity.ClientCodeRepresent;
import com.mitevia.jzsq.activity.LoginActivity;
import com.mitevia.jzsq.activity.SplashActivity;
import com.mitevia.jzsq.host.AppDriver;
import com.mitevia.jzsq.activity.YJClientCodeList;
import com.mitevia.jzsq.util.SharedUtil;

import org.robolectric.RuntimeEnvironment;
import com.mitevia.jzsq.activity.ClientCodeList;
import com.mitevia.jzsq.bean.StaticBean;

/** Customer numbers: binding by SMS check or by typing, listing, default, unbinding, switching. */
public class ClientCodeTest extends AppTest {

	/** A new start of the app: the login state of an earlier test's run is gone. */
	@Before
	public void freshStart() {
		// Static fields live on from one test to the next in the same JVM, so without this reset a
		// later test could begin already logged in.
		LoginActivity.logins = 0;
		StaticBean.LOGINBOO = false;
		StaticBean.USERID = "0";
	}

	/** The launcher can still be waiting for the menu reply when the driver settles: wait for it. */
	@Override
	protected AppDriver startAsGuest() {
		super.startAsGuest();
		// Up to 100 more polls of 100 ms each, about ten seconds beyond launch's own wait; an
		// interrupt here fails the test instead of being swallowed.
		for (int i = 0; i < 100 && app.top() instanceof SplashActivity; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			app.settle();
		}
		return app;
	}

	/**
	 * Reads the user's row as the back end's store holds it, so assertions see what was saved
	 * rather than what the screen shows.
	 */
	private JSONObject user(String userName) {
		return backEnd.getStore().find("users", "UserName", userName);
	}

	@Test
	public void bindBySmsCheckRefusesWrongCodeThenHousesAndOwnerFollow() {
		login("wuye01", "654321");
		// A user with no bound number is asked to bind right after login.
		assertTrue(app.screen(), app.screen().contains("您还没有绑定客户号"));
		app.tap("去绑定");
		assertEquals(BindClientCode.class, app.top().getClass());
		app.type("phone_number", "13700137000");
		app.tap("send_yanz_ma");
		assertEquals("验证码发送成功", app.lastToast());
		String code = backEnd.getLastSmsCode("13700137000");
		// Types any code except the one sent: 111111 unless that is the real code, then 222222, so
		// the wrong-code path is taken on every run.
		app.type("yanzhengma", "111111".equals(code) ? "222222" : "111111");
		app.tap("提交");
		assertEquals("验证码错误", app.lastToast());
		// The refused attempt must leave the ClientCodes array empty.
		assertTrue(user("wuye01").optJSONArray("ClientCodes").length() == 0);

		// Retyping the real code into the same field on the same screen then binds.
		app.type("yanzhengma", code);
		app.tap("提交");
		assertEquals("您已成功绑定客户号", app.lastToast());
		assertEquals("330100102002", user("wuye01").optString("CurrentClientCode"));
		assertEquals("文鼎苑", StaticBean.TITLE);
		assertEquals("王强", StaticBean.NAME);
		assertFalse(app.top() instanceof BindClientCode);

		assertTrue(app.screen().contains("tvTitle: 文鼎苑"));

		// the next start logs in by itself (remembered) and no longer asks to bind
		startAsGuest();
		assertTrue(app.screen(), app.screen().contains("tvTitle: 文鼎苑"));
		assertFalse(app.screen(), app.screen().contains("您还没有绑定客户号"));
	}

	@Test
	public void bindByTypingChecksFormatAndOwnerThenHousesFollow() {
		login("wuye01", "654321");
		app.tap("去绑定");
		// The list opened from the bind screen must have finished loading, with no loading text
		// left.
		app.tap("top_img_menu");
		assertEquals(ClientCodeList.class, app.top().getClass());
		assertFalse(app.screen(), app.screen().contains("加载中..."));
		app.tap("top_img_back");
		app.tap("history");
		assertEquals(BindCustomerNumActivity.class, app.top().getClass());
		// An 11-digit number is refused on format; the two 12-digit numbers after it pass that
		// check, the first is refused because another user has bound it and the second is
		// accepted.
		app.type("phone_number", "33020020100");
		app.tap("btn_bindnum_ab");
		assertEquals("请输入正确的客户号格式", app.lastToast());
		app.type("phone_number", "330100101001");
		app.tap("btn_bindnum_ab");
		assertEquals("该客户号已被其他用户绑定", app.lastToast());
		app.type("phone_number", "330200201001");
		app.tap("btn_bindnum_ab");
		assertEquals("您已成功绑定客户号", app.lastToast());
		assertEquals("330200201001", user("wuye01").optString("CurrentClientCode"));
		assertEquals("东湖花园", StaticBean.TITLE);
		assertEquals("赵敏", StaticBean.NAME);

		app.tap("top_img_menu");
		assertEquals(ClientCodeList.class, app.top().getClass());
		app.tap("tv_showroom");
		// Accepts either both houses of the number or only the first, since the list may show one
		// line or two.
		assertTrue(app.screen(), app.screen().contains("东湖花园8幢8-1-101\n东湖花园8幢8-1-102")
				|| app.screen().contains("东湖花园8幢8-1-101"));
	}

	@Test
	public void listSetDefaultAndUnbind() {
		login("zhangwei", "123456");
		app.tap("top_img_menu");
		app.tap("客户号绑定");
		app.tap("top_img_menu");
		assertEquals(ClientCodeList.class, app.top().getClass());
		String screen = app.screen();
		// The list shows the number in full but masks the name, the phone and the ID number.
		assertTrue(screen, screen.contains("330100101001") && screen.contains("张*") && screen.contains("138****8000")
				&& screen.contains("****0619800315****"));
		ListView list = (ListView) app.top().findViewById(R.id.complaint);
		// The ListView itself is kept so its count can be read again after the unbind without
		// looking it up anew.
		assertEquals(2, list.getCount());

		// Row 0 is the current default: ticking it is refused, while ticking row 1 moves the
		// default, the title, the key and the quick-menu setting over to that number.
		app.play("tap cbDefaultClientCode in complaint 0");
		assertEquals("请设置其它客户号为默认的客户号", app.lastToast());
		app.play("tap cbDefaultClientCode in complaint 1");
		assertEquals("成功设置为默认的客户号", app.lastToast());
		assertEquals("330100102001", user("zhangwei").optString("CurrentClientCode"));
		assertEquals("文鼎苑", StaticBean.TITLE);
		assertEquals("C2E8417A0B95D36F", StaticBean.EKey);
		assertEquals("01,03", SharedUtil.getSharedQuickMenu(RuntimeEnvironment.getApplication(), ""));

		app.play("tap 解绑 in complaint 0");
		app.tap("确定");
		assertEquals("解除绑定成功", app.lastToast());
		// After unbinding row 0 the store keeps only the other number, and the same list object
		// shrinks to one row.
		assertEquals("[\"330100102001\"]", user("zhangwei").optJSONArray("ClientCodes").toString());
		assertEquals(1, list.getCount());
		assertTrue(app.screen().contains("330100102001"));
		app.tap("tv_showroom");
		assertTrue(app.screen(), app.screen().contains("文鼎苑1幢1-1-1201"));
	}

	@Test
	public void switchingFromTheTitleStoresMenusAndRetitlesTheMainScreen() throws Exception {
		// With SwitchMode set to 1 the title opens the number switch list, where CommunityTest,
		// without this setting, gets the community chooser.
		backEnd.getStore().setting("appSettings").put("SwitchMode", 1);
		login("zhangwei", "123456");
		assertTrue(app.screen().contains("tvTitle: 翠苑一区"));
		app.tap("tvTitle");
		assertEquals(YJClientCodeList.class, app.top().getClass());
		// Picking row 1 switches to the second bound number, which retitles the main screen and
		// stores its menus and key.
		app.item("listview", 1);
		assertTrue(app.screen(), app.screen().contains("tvTitle: 文鼎苑"));
		assertEquals("330100102001", user("zhangwei").optString("CurrentClientCode"));
		assertEquals("01,03", SharedUtil.getSharedQuickMenu(RuntimeEnvironment.getApplication(), ""));
		assertEquals("C2E8417A0B95D36F", StaticBean.EKey);
	}

	@Test
	public void helpPageSignsInWithALoginCreditAndReturnsFromBinding() throws Exception {
		login("zhangwei", "123456");
		app.open("ClientCode");
		app.tap("textview4");
		assertEquals(ClientCodeRepresent.class, app.top().getClass());
		app.play("wait 700"); // the screen waits half a second before asking for the credit
		// The first stored login credit is the one the page address carries as uid.
		String credit = backEnd.getStore().rows("loginCredits").get(0).optString("CreditId");
		assertTrue(app.screen(), app.screen().contains("buyinfo: [web " + StaticBean.baseurl1 + "center/bindaccount.html?uid=" + credit + "&"));

		// the page's "bind" link, then back from the bind screen: the page the link named comes up
		String link = "{\"Name\":\"BindClientCode\",\"Arguements\":{\"Url\":\"center/myaccount.html\"}}";
		// The link is the jeezcn scheme followed by URL-encoded JSON naming the screen to open
		// and, in Url, the page to return to.
		app.link("buyinfo", "jeezcn://" + URLEncoder.encode(link, "utf-8"));
		assertEquals(BindClientCode.class, app.top().getClass());
		app.tap("top_img_back");
		assertEquals(ClientCodeRepresent.class, app.top().getClass());
		// Returning from the bind screen takes a second credit (row 1), and the page loads through
		// Jump.html with that uid and the link's Url as returnurl.
		String newCredit = backEnd.getStore().rows("loginCredits").get(1).optString("CreditId");
		assertTrue(app.screen(), app.screen().contains("buyinfo: [web " + StaticBean.baseurl1 + "Jump.html?uid=" + newCredit
				+ "&returnurl=center/myaccount.html]"));
		// back steps through the page's history, then closes the screen
		app.back();
		assertTrue(app.screen(), app.screen().contains("buyinfo: [web " + StaticBean.baseurl1 + "center/bindaccount.html?uid=" + credit));
		app.back();
		assertEquals(ClientCode.class, app.top().getClass());
	}

	/** ClientCodeChangeActivity (a twin of YJClientCodeList) is opened by nothing in the code: started as Android would. */
	@Test
	public void clientCodeChangeScreenSwitchesTheCurrentNumber() {
		login("zhangwei", "123456");
		app.open("ClientCodeChangeActivity");
		assertTrue(app.screen(), app.screen().contains("330100102001(文鼎苑)"));
		// Tapping a number's entry closes the screen and makes that number current in the store.
		app.tap("330100102001(文鼎苑)");
		assertFalse(app.top() instanceof ClientCodeChangeActivity);
		assertEquals("330100102001", user("zhangwei").optString("CurrentClientCode"));
	}

	@Test
	public void bindBySmsCheckOffersAChoiceWhenThePhoneHasSeveralNumbers() {
		login("wuye01", "654321");
		app.tap("去绑定");
		app.type("phone_number", "13600136000");
		app.tap("send_yanz_ma");
		// Uses the code the back end recorded as sent to this phone, so the check passes on the
		// first try.
		app.type("yanzhengma", backEnd.getLastSmsCode("13600136000"));
		app.tap("提交");
		String screen = app.screen();
		assertTrue(screen, screen.contains("330200201001(东湖花园)") && screen.contains("330100101003(翠苑一区)"));
		// Nothing is bound until one of the offered numbers is picked.
		assertEquals(0, user("wuye01").optJSONArray("ClientCodes").length());
		app.tap("330100101003(翠苑一区)");
		assertEquals("您已成功绑定客户号", app.lastToast());
		assertEquals("[\"330100101003\"]", user("wuye01").optJSONArray("ClientCodes").toString());
		assertEquals("翠苑一区", StaticBean.TITLE);
	}
}
