/*
 * Tests the app's start as seen through the top activity and the screen dump: the first run's
 * guide, later starts as a guest, leaving with two backs, the login prompt for tabs that need one,
 * the located community, and the upgrade prompt. publishRelease sets the release version and the
 * oldest allowed version that the two upgrade tests vary.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.mitevia.jzsq.activity.FirstInActivity;
import com.mitevia.jzsq.activity.MineActivity;
import com.mitevia.jzsq.activity.RegisterDialog;
import com.mitevia.jzsq.activity.TabMainActivity;
import com.mitevia.jzsq.backend.Store;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.host.Devices;
import com.mitevia.jzsq.util.CommonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start: launcher, first-run guide, the main screen's tabs and bottom menu, location, upgrade. */
public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTheGuideThenTheHomePage() {
		launch();
		assertEquals(FirstInActivity.class, app.top().getClass());
		// Tapping the guide page leads on to the main screen.
		app.tap("page");
		assertEquals(TabMainActivity.class, app.top().getClass());
		String screen = app.screen();
		// the first tab's grid holds its menu codes, and its news list comes from GetNewsList
		assertTrue(screen, screen.contains("[image feiyongchajiao]") && screen.contains("[image wode]"));
		assertTrue(screen, screen.contains("tvNewsTitle: 元旦亲子手工活动报名"));
	}

	@Test
	public void laterStartComesUpAsGuest() {
		startAsGuest();
		assertEquals(TabMainActivity.class, app.top().getClass());
		// A guest has user id "0" and does not count as logged in.
		assertEquals("0", StaticBean.USERID);
		assertFalse(CommonUtils.isLogin());
	}

	@Test
	public void twoBacksOnTheMainScreenExitTheApp() {
		startAsGuest();
		app.tap("tvConfirm"); // the phone has no location
		app.play("back");
		assertEquals("再点一次退出", app.lastToast());
		app.play("back");
		assertEquals(null, app.top());
		// the main screen's receivers went with it
		for (String action : new String[] {"hujiaowuye", "tab_wode"}) {
			assertTrue(action, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).isEmpty());
		}
	}

	@Test
	public void guestAskedToLogInForMyTabGetsItAfterLogin() {
		startAsGuest();
		app.back();
		app.tap("wode");
		// The wode tab needs a login, so it opens the login dialog first.
		assertEquals(RegisterDialog.class, app.top().getClass());
		app.tap("登录");
		app.type("edtmail", "zhangwei");
		app.type("edtpwd", "123456");
		app.tap("登录");
		assertEquals(TabMainActivity.class, app.top().getClass());
		assertTrue(((RadioButton) app.find("radio_button4")).isChecked());
		// After login the app lands on that tab: the fourth radio button is checked and the tab
		// host shows TAB_FIVE.
		assertEquals(TabMainActivity.TAB_FIVE, TabMainActivity.mth.getCurrentTabTag());
	}

	@Test
	public void jumpButtonOpensItsCodeOnceLoggedIn() {
		startAsGuest();
		app.back();
		app.tap("radio_button2");
		assertEquals(RegisterDialog.class, app.top().getClass());
		login("zhangwei", "123456");
		app.tap("radio_button2");
		// code 8 opens the door at once; it checks the door list first
		assertEquals(TabMainActivity.class, app.top().getClass());
	}

	@Test
	public void titleButtonOpensThePersonalCentre() {
		login("zhangwei", "123456");
		app.tap("top_img_menu");
		// Once logged in, the title's menu button opens MineActivity.
		assertEquals(MineActivity.class, app.top().getClass());
	}

	@Test
	public void homePageOffersTheCommunityWhereThePhoneIs() {
		Devices.locateAt(30.2890, 120.1320);
		startAsGuest();
		// These coordinates lie in 翠苑一区, which the home page then offers.
		assertTrue(app.screen(), app.screen().contains("为您定位到小区：翠苑一区"));
		app.tap("切换");
		// 切换 makes the located community the default, and the title follows it.
		assertEquals("翠苑一区", CommonUtils.getDefaultCommunity(app.top()).getName());
		assertTrue(app.screen(), app.screen().contains("tvTitle: 翠苑一区"));
	}

	@Test
	public void newerVersionOffersTheUpgrade() {
		// Release 1.1 with 1.0 still allowed gives an optional prompt; together with the forced
		// case below, this places the installed version at 1.0 or above and below 1.1.
		publishRelease("1.1", "1.0");
		startAsGuest();
		assertTrue(app.screen(), app.screen().contains("发现新版本，是否更新？"));
	}

	@Test
	public void versionBelowTheOldestAllowedMustUpgrade() {
		publishRelease("1.2", "1.1");
		startAsGuest();
		// With 1.1 as the oldest allowed version, the installed version is too old, so the prompt
		// forces the upgrade and offers no 以后再说.
		assertTrue(app.screen(), app.screen().contains("发现新版本，需要更新后才能继续使用"));
		assertFalse(app.screen().contains("以后再说"));
	}

	/** Publishes a release in the back end: its version and the oldest version still allowed. */
	private void publishRelease(String ver, String minVer) {
		// Both values go into the one "release" settings object.
		Store.put(backEnd.getStore().setting("release"), "Ver", ver);
		Store.put(backEnd.getStore().setting("release"), "MinVer", minVer);
	}
}
