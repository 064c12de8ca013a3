/*
 * Drives the community chooser, activity sign-ups and points through the app against the BackEnd
 * store, with the same per-test reset of static login state and the same longer launcher wait as
 * ClientCodeTest. Tests move through screens by tapping view ids or visible text, then check
 * screen text, toasts, the default community kept by CommonUtils and the rows the back end stored.
 * Devices sets the location before login where the chooser's located community matters, and
 * settleUntilShown waits for text that spinners fill in one after another.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.mitevia.jzsq.activity.CommunityAcitivitySignUpActivity;
import com.mitevia.jzsq.activity.DeliverQueryActivity;
import com.mitevia.jzsq.activity.CommunityChangeActivity;
import com.mitevia.jzsq.activity.MyActivitySignupActivity;
import com.mitevia.jzsq.activity.PolyMoneyActivity;
import com.mitevia.jzsq.activity.LoginActivity;
import com.mitevia.jzsq.activity.SplashActivity;
import com.mitevia.jzsq.host.AppDriver;
import com.mitevia.jzsq.host.Devices;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;

/** Communities: choosing one by location or by city; activity sign-ups; points. */
public class CommunityTest extends AppTest {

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

	/** The spinners load one after another as each is laid out: gives them a little time. */
	private String settleUntilShown(String text) {
		// Polls up to 50 times, 100 ms apart, and returns the screen whether or not the text
		// appeared, so the caller's assert fails with the screen as its message.
		for (int i = 0; i < 50 && !app.screen().contains(text); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			app.settle();
		}
		return app.screen();
	}

	@Test
	public void chooseCommunityByCityOrLocationRetitlesTheMainScreen() {
		// The location is set before login so the chooser can show a located community next to the
		// city list.
		Devices.locateAt(30.2892, 120.1321);
		login("zhangwei", "123456");
		app.tap("tvTitle");
		assertEquals(CommunityChangeActivity.class, app.top().getClass());
		String screen = app.screen();
		assertTrue(screen, screen.contains("tvLocateCommunity: 翠苑一区") && screen.contains("杭州市") && screen.contains("宁波市"));
		app.tap("宁波市");
		app.tap("东湖花园");
		// Picking a community from a city's list saves it as the default and retitles the main
		// screen.
		assertEquals("东湖花园", CommonUtils.getDefaultCommunity(RuntimeEnvironment.getApplication()).getName());
		assertTrue(app.screen(), app.screen().contains("tvTitle: 东湖花园"));

		app.tap("tvTitle");
		assertTrue(app.screen(), app.screen().contains("tvDefaultCommunity: 东湖花园"));
		// Tapping the located community switches back to it from the saved default.
		app.tap("tvLocateCommunity");
		assertTrue(app.screen(), app.screen().contains("tvTitle: 翠苑一区"));
	}

	@Test
	public void communityChoiceWithoutALocationStopsLoading() {
		login("zhangwei", "123456");
		app.tap("tvTitle");
		assertEquals(CommunityChangeActivity.class, app.top().getClass());
		// With no location set, the chooser must still stop showing its loading text.
		assertFalse(app.screen(), app.screen().contains("正在加载数据"));
	}

	@Test
	public void signUpForAnActivityThenSeeItInMySignups() {
		login("zhangwei", "123456");
		app.tap("元旦亲子手工活动报名");
		app.tap("tvIWillSignup");
		assertEquals(CommunityAcitivitySignUpActivity.class, app.top().getClass());
		String screen = app.screen();
		// The form comes filled in from the logged-in user's house and contact details.
		assertTrue(screen, screen.contains("3幢2单元501") && screen.contains("etContactName: 张伟")
				&& screen.contains("etContactPhone: 13800138000"));
		app.type("etSignUpNum", "3");
		app.tap("layConfirm");
		assertEquals("报名成功", app.lastToast());
		List<JSONObject> signups = backEnd.getStore().rows("activitySignups");
		// The newest sign-up is the last row in the store's list.
		JSONObject signup = signups.get(signups.size() - 1);
		assertEquals(5003, signup.optInt("NewsId"));
		assertEquals(10101, signup.optInt("HouseId"));
		assertEquals(3, signup.optInt("PersonCount"));
		// After the 3 entered, the shown count reads 6 and the button reads as signed up.
		assertTrue(app.screen(), app.screen().contains("tvAlreadySignupNum: 6人") && app.screen().contains("tvIWillSignup: 已报名"));

		app.tap("top_img_back");
		app.tap("top_img_menu");
		app.tap("layMyActivitySignup");
		assertEquals(MyActivitySignupActivity.class, app.top().getClass());
		assertTrue(app.screen(), app.screen().contains("元旦亲子手工活动报名") && app.screen().contains("报名人数：3"));
		app.tap("元旦亲子手工活动报名");
		assertTrue(app.screen(), app.screen().contains("tvIWillSignup: 已报名"));
	}

	@Test
	public void signUpChecksCountsAndOffersBindingWhenNoLongerBound() {
		login("zhangwei", "123456");
		app.tap("元旦亲子手工活动报名");
		app.tap("tvIWillSignup");
		// Empty, 0 and 21 are refused in turn; 21 is more than the 17 places left, which the toast
		// names.
		app.tap("layConfirm");
		assertEquals("人数不能为空", app.lastToast());
		app.type("etSignUpNum", "0");
		app.tap("layConfirm");
		assertEquals("人数不能小于1", app.lastToast());
		app.type("etSignUpNum", "21");
		app.tap("layConfirm");
		assertEquals("剩余可报名人数为17人", app.lastToast());

		// the customer number is unbound elsewhere meanwhile
		JSONObject user = backEnd.getStore().find("users", "UserName", "zhangwei");
		// With both fields gone from the stored user, the next submit meets a user with no bound
		// number: the app asks to bind and writes no sign-up row for user 1001.
		user.remove("CurrentClientCode");
		user.remove("ClientCodes");
		app.type("etSignUpNum", "2");
		app.tap("layConfirm");
		assertTrue(app.screen(), app.screen().contains("您还没有绑定客户号"));
		assertNull(backEnd.getStore().find("activitySignups", "UserId", 1001));
	}

	@Test
	public void pointsShowTheTotalAndTheRecordsNewestFirst() {
		login("zhangwei", "123456");
		app.tap("top_img_menu");
		// The drawer shows the same total that heads the points screen.
		assertTrue(app.screen(), app.screen().contains("tvPolyMoney: 135个"));
		app.tap("layPolyMoney");
		assertEquals(PolyMoneyActivity.class, app.top().getClass());
		String screen = app.screen();
		assertTrue(screen, screen.contains("tvTotalIntegral: 135") && screen.contains("+35") && screen.contains("-20"));
		// Newest first is checked by the order of three record numbers within the screen text.
		assertTrue(screen, screen.indexOf("JF20261202003") < screen.indexOf("JF20261115002")
				&& screen.indexOf("JF20261115002") < screen.indexOf("JF20261101001"));
	}

	@Test
	public void pointsNeedACustomerNumber() {
		login("wuye01", "654321");
		// Closes the bind prompt that login leaves showing for a user with no number, so the menu
		// can be reached.
		app.back();
		app.tap("top_img_menu");
		app.tap("layPolyMoney");
		assertEquals("没有绑定客户号", app.lastToast());
	}

	/** CommunityActivity (the community grid) is opened by nothing in the code: started as Android would. */
	@Test
	public void communityGridOpensItsTiles() {
		login("zhangwei", "123456");
		app.open("CommunityActivity");
		assertTrue(app.screen(), app.screen().contains("tvTitle: 社区"));
		app.tap("zhongdiangong");
		// One tile only answers with a toast, while another opens the delivery query screen.
		assertEquals("正在建设中...", app.lastToast());
		app.tap("kuaidichaxun");
		assertEquals(DeliverQueryActivity.class, app.top().getClass());
	}

	/** Register (the older sign-up screen) is opened by nothing in the code: started as Android would. */
	@Test
	public void registerScreenChoosesCityThenDistrictThenCommunity() {
		startAsGuest();
		app.open("Register");
		assertEquals("用户名", ((TextView) app.find("edtnames")).getHint().toString());
		// Each spinner loads only after the one before it, so the wait is for the last of the
		// three, the community.
		String screen = settleUntilShown("翠苑一区");
		assertTrue(screen, screen.contains("杭州市") && screen.contains("西湖区") && screen.contains("翠苑一区"));
		// Choosing the second city reloads the district and the community for that city.
		app.item("spinnercity", 1);
		screen = settleUntilShown("东湖花园");
		assertTrue(screen, screen.contains("宁波市") && screen.contains("鄞州区") && screen.contains("东湖花园"));
	}
}
