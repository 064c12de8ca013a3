/*
 * Runs account journeys end to end through AppDriver under Robolectric against the test back end.
 * The tests check screens, toasts, the static login state in StaticBean and CommonUtils, and the
 * rows the back end stored. Each test starts as a guest or logs in through the real login screen,
 * then taps views by id or by visible text. Because the app starts worker threads, every tap is
 * followed by a pause and a second settle, and the @After hook settles once more before the next
 * test.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.mitevia.jzsq.activity.AboutActivity;
import com.mitevia.jzsq.activity.ImproveAccount;
import com.mitevia.jzsq.activity.LoginActivity;
import com.mitevia.jzsq.activity.MineActivity;
import com.mitevia.jzsq.activity.Personal2;
import com.mitevia.jzsq.activity.RegisterDialog;
import com.mitevia.jzsq.activity.ServiceInfo;
import com.mitevia.jzsq.activity.SettingActivity;
import com.mitevia.jzsq.activity.TabMainActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.host.AppDriver;
import com.mitevia.jzsq.util.CommonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Account jobs: log in, register, passwords, personal centre, profile, settings, log out. */
public class AccountTest extends AppTest {

	/** Lets the app finish what it started before the host resets the main looper for the next test. */
	@After
	public void settleApp() {
		// Skipped when no app was started.
		if (app != null) {
			app.settle();
		}
	}

	/**
	 * A tap, settled twice: the driver can return while a thread the app has just started has not
	 * yet entered the app's code (a short pause lets it get there).
	 */
	private void tap(String what) {
		app.tap(what);
		settleAgain();
	}

	private void settleAgain() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set instead of swallowing it, and still settles.
			Thread.currentThread().interrupt();
		}
		app.settle();
	}

	@Override
	protected AppDriver startAsGuest() {
		super.startAsGuest();
		// Up to 100 rounds, about 5 s of pauses, until the main tab screen is on top. The loop
		// ends quietly, so a start that never arrives shows up as a failed assertion later.
		for (int i = 0; i < 100 && !(app.top() instanceof TabMainActivity); i++) {
			settleAgain();
		}
		return app;
	}

	@Override
	protected AppDriver login(String userName, String password) {
		// Each call goes through a guest start and the title tap again; the outcome of the login
		// is left for the test to assert.
		openLoginScreen();
		app.type("edtmail", userName);
		app.type("edtpwd", password);
		tap("登录");
		return app;
	}

	/**
	 * Returns null when no row matches, which the registration test relies on.
	 */
	private JSONObject user(String key, Object value) {
		return backEnd.getStore().find("users", key, value);
	}

	private String screen() {
		return app.screen();
	}

	private void openLoginScreen() {
		startAsGuest();
		// A dialog may be open over the main screen at start; back closes it so the title tap
		// reaches the screen.
		if (app.openDialog() != null) {
			app.back();
		}
		// As a guest, the title opens the login prompt, whose 登录 button leads on to the login
		// screen.
		tap("tvTitle");
		tap("登录");
	}

	/**
	 * The next start of the app after the splash screen: a fresh process (logged out) whose splash
	 * hands over to the login screen, as SplashActivity does.
	 */
	private void nextStart() {
		// Replays the driver's restart step, then waits for the main tab screen the same way
		// startAsGuest does.
		app.play("restart");
		for (int i = 0; i < 100 && !(app.top() instanceof TabMainActivity); i++) {
			settleAgain();
		}
	}

	private void openSettings() {
		// Settings is reached from the personal centre opened by the menu icon.
		tap("top_img_menu");
		tap("bt_set");
	}

	@Test
	public void accountLoginSetsTheStateAndRemembersTheAccount() throws Exception {
		// This account is user 1001; the customer number, key and community checked below must
		// match the back end's seed data.
		login("zhangwei", "123456");
		assertEquals(TabMainActivity.class, app.top().getClass());
		assertTrue(CommonUtils.isLogin());
		assertEquals("1001", StaticBean.USERID);
		assertEquals("330100101001", StaticBean.ClientCode);
		assertEquals("8A3F5C2E91D04B7A", StaticBean.EKey);
		assertEquals("翠苑一区", StaticBean.TITLE);
		assertTrue(screen(), screen().contains("tvTitle: 翠苑一区"));

		// next start: the remembered account logs in by itself
		nextStart();
		assertEquals(TabMainActivity.class, app.top().getClass());
		assertTrue(CommonUtils.isLogin());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		openLoginScreen();
		// The checks run in order: empty fields, wrong password, then customer-number mode with an
		// empty number and a short one. Each refusal leaves the login screen on top.
		tap("登录");
		assertEquals("账号、密码不能为空！", app.lastToast());
		app.type("edtmail", "zhangwei");
		app.type("edtpwd", "000000");
		tap("登录");
		assertEquals("用户名或密码错误", app.lastToast());
		assertFalse(CommonUtils.isLogin());
		tap("txt_change");
		tap("登录");
		assertEquals("客户号不能为空", app.lastToast());
		// A 7-digit number, shorter than the 12-digit numbers the fixtures use, is refused for its
		// length.
		app.type("et_customnum", "3301001");
		tap("登录");
		assertEquals("您输入的客户号长度不规范", app.lastToast());
		assertEquals(LoginActivity.class, app.top().getClass());
	}

	@Test
	public void customerNumberLoginOfNewCustomerCompletesTheAccount() {
		openLoginScreen();
		tap("txt_change");
		app.type("et_customnum", "330100101002");
		// This customer number has no account yet, so the login succeeds and is then followed by
		// the account completion screen.
		tap("登录");
		assertTrue(CommonUtils.isLogin());
		assertEquals("330100101002", StaticBean.ClientCode);
		tap("确定");
		assertEquals(ImproveAccount.class, app.top().getClass());
		app.type("edtnames", "lina");
		app.type("edtpwd", "lina123");
		app.type("edtafpwd", "lina123");
		tap("注册");
		assertEquals("恭喜您，完善账号信息成功", app.lastToast());
		assertEquals(TabMainActivity.class, app.top().getClass());
		// The new name and password are checked in the stored users row, not only on screen.
		assertEquals("lina123", user("UserName", "lina").optString("Password"));
	}

	@Test
	public void rememberedCustomerNumberLogsInAtTheNextStart() {
		openLoginScreen();
		tap("txt_change");
		// This customer number belongs to user 1001, so logging in with it becomes that user.
		app.type("et_customnum", "330100102001");
		tap("登录");
		assertEquals("1001", StaticBean.USERID);

		// The restart has to log in again through the remembered customer number.
		nextStart();
		assertEquals(TabMainActivity.class, app.top().getClass());
		assertEquals("1001", StaticBean.USERID);
		assertEquals("330100102001", StaticBean.ClientCode);
	}

	@Test
	public void loginPromptCancelsOrLogsInAndComesBack() {
		startAsGuest();
		if (app.openDialog() != null) {
			app.back();
		}
		tap("tvTitle");
		assertEquals(RegisterDialog.class, app.top().getClass());
		// Cancel returns to the main screen without logging in.
		tap("取消");
		assertEquals(TabMainActivity.class, app.top().getClass());
		tap("tvTitle");
		tap("登录");
		app.type("edtmail", "zhangwei");
		app.type("edtpwd", "123456");
		tap("登录");
		assertEquals(TabMainActivity.class, app.top().getClass());
		assertTrue(CommonUtils.isLogin());
	}

	@Test
	public void registerByMobileWithTheTextedCode() throws Exception {
		openLoginScreen();
		tap("注册");
		app.type("edtmobile", "13800138000");
		// A mobile that is already registered is refused before any code is sent.
		tap("tvSendVerifyCode");
		assertEquals("该手机号已注册", app.lastToast());

		app.type("edtmobile", "13500135000");
		tap("tvSendVerifyCode");
		String code = backEnd.getLastSmsCode("13500135000");
		assertNotNull(code);
		// Picks a code that is sure to differ from the texted one.
		app.type("etVerifyCode", code.equals("111111") ? "222222" : "111111");
		app.type("edtpwd", "pass135");
		app.type("edtafpwd", "pass135");
		tap("注册");
		assertEquals("验证码错误", app.lastToast());
		// A wrong code must not create the user.
		assertEquals(null, user("PhoneNumber", "13500135000"));

		// Uses the driver's sms step instead of typing the code.
		app.play("sms etVerifyCode 13500135000");
		tap("注册");
		assertEquals(LoginActivity.class, app.top().getClass());
		// After registering, the login screen comes up with the mobile number already filled in.
		assertTrue(screen(), screen().contains("edtmail: 13500135000"));
		tap("登录");
		assertTrue(CommonUtils.isLogin());
		// The logged-in id must be the one the back end gave the new row.
		assertEquals(String.valueOf(user("PhoneNumber", "13500135000").getInt("UserId")), StaticBean.USERID);
	}

	@Test
	public void registerFormRefusesATakenNameAndItsAccountLogsIn() throws Exception {
		openLoginScreen();
		// Opens the full registration form directly instead of the mobile flow.
		app.open("Register");
		app.type("edtnames", "zhangwei");
		app.type("edtname", "小明");
		app.type("edtmobile", "13511112222");
		app.type("edtpwd", "abc123");
		app.type("edtafpwd", "abc123");
		tap("注册");
		// The name is already taken by the seeded user, so the back end refuses it; only the name
		// is then changed.
		assertEquals("用户名已存在", app.lastToast());
		app.type("edtnames", "xiaoming");
		tap("注册");
		assertEquals(LoginActivity.class, app.top().getClass());
		tap("登录");
		assertTrue(CommonUtils.isLogin());
		assertEquals(String.valueOf(user("UserName", "xiaoming").getInt("UserId")), StaticBean.USERID);
	}

	@Test
	public void registrationBindsTheCustomerNumberChosenAmongThoseOfTheMobile() throws Exception {
		openLoginScreen();
		tap("注册");
		app.type("edtmobile", "13300133000");
		tap("tvSendVerifyCode");
		app.type("etVerifyCode", backEnd.getLastSmsCode("13300133000"));
		app.type("edtpwd", "pass133");
		app.type("edtafpwd", "pass133");
		tap("注册");
		// The spinner lists the customer numbers found for this mobile as number(community).
		assertTrue(screen(), screen().contains("330200201005(东湖花园)"));
		app.item("formcustomspinner_list", 1);
		// Picking an item starts the bind request, so the pause and settle let it finish before
		// the toast is read.
		settleAgain();
		assertEquals("客户号绑定成功", app.lastToast());
		assertEquals(LoginActivity.class, app.top().getClass());
		// The picked item, index 1, must end up first in the user's stored ClientCodes.
		assertEquals("330200201005", user("PhoneNumber", "13300133000").getJSONArray("ClientCodes").getString(0));
	}

	@Test
	public void forgottenPasswordIsResetByTextedCode() {
		openLoginScreen();
		tap("忘记密码");
		app.type("edtmobile", "13800138000");
		tap("tvSendVerifyCode");
		app.type("etVerifyCode", backEnd.getLastSmsCode("13800138000"));
		app.type("edtpwd", "newpass1");
		app.type("edtafpwd", "newpass1");
		tap("layConfirm");
		assertEquals(LoginActivity.class, app.top().getClass());
		// The new password is stored for user 1001, the owner of this mobile.
		assertEquals("newpass1", user("UserId", 1001).optString("Password"));
		tap("登录");
		assertTrue(CommonUtils.isLogin());
		assertEquals("1001", StaticBean.USERID);
	}

	@Test
	public void changedPasswordWorksAtTheNextLogin() {
		login("zhangwei", "123456");
		openSettings();
		tap("修改密码");
		// A wrong old password is refused first; the same form is then resubmitted with only the
		// old password corrected.
		app.type("edtoldpwd", "111111");
		app.type("edtnewpwd", "654321");
		app.type("edtafpwd", "654321");
		tap("layConfirm");
		assertEquals("原密码错误", app.lastToast());
		app.type("edtoldpwd", "123456");
		tap("layConfirm");
		assertEquals("密码修改成功", app.lastToast());
		assertEquals(SettingActivity.class, app.top().getClass());

		// Logging out lands on the login screen with the name still filled in, so only the new
		// password is typed.
		tap("退出登录");
		tap("确定");
		app.type("edtpwd", "654321");
		tap("登录");
		assertTrue(CommonUtils.isLogin());
	}

	@Test
	public void personalCentreShowsTheUserAndClosesForAGuest() {
		startAsGuest();
		if (app.openDialog() != null) {
			app.back();
		}
		// As a guest, the menu icon does not leave the main screen.
		tap("top_img_menu");
		assertEquals(TabMainActivity.class, app.top().getClass());

		login("zhangwei", "123456");
		tap("top_img_menu");
		assertEquals(MineActivity.class, app.top().getClass());
		String s = screen();
		assertTrue(s, s.contains("tv_name: 张伟"));
		assertTrue(s, s.contains("tv_community: 翠苑一区"));
		// The points and coupon counts come from the back end's data for this user.
		assertTrue(s, s.contains("tvPolyMoney: 135个"));
		assertTrue(s, s.contains("tvDiscount: 1张"));
	}

	@Test
	public void profileEditGivesTheUserANameAndRebindsTheMobile() {
		// This account logs in by mobile; the edit below gives it a user name.
		login("13600136000", "abc123");
		tap("top_img_menu");
		tap("个人资料");
		assertEquals(Personal2.class, app.top().getClass());
		// A name that is already taken is refused before a free one is saved.
		app.type("tv_names", "zhangwei");
		tap("tv_edit");
		assertEquals("用户名已存在", app.lastToast());
		app.type("tv_names", "lisi");
		tap("tv_edit");
		assertEquals("修改成功！", app.lastToast());
		assertEquals(MineActivity.class, app.top().getClass());
		assertTrue(screen(), screen().contains("tv_name: lisi"));
		assertEquals("lisi", user("UserId", 1003).optString("UserName"));

		tap("个人资料");
		// Tapping the mobile field starts the rebind flow, which ends back on the profile screen.
		tap("edtmobile");
		app.type("edtmobile", "13611112222");
		tap("tvSendVerifyCode");
		app.type("etVerifyCode", backEnd.getLastSmsCode("13611112222"));
		tap("layConfirm");
		assertEquals("成功绑定新手机号", app.lastToast());
		assertEquals(Personal2.class, app.top().getClass());
		assertTrue(screen(), screen().contains("edtmobile: 13611112222"));
		assertEquals("13611112222", user("UserId", 1003).optString("PhoneNumber"));
	}

	@Test
	public void pushIsOnByDefaultAndItsNotificationOpensTheAnnouncement() throws Exception {
		// The date is written in the back end's zone and set one hour, 3600000 ms, after now.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(com.mitevia.jzsq.backend.Reply.ZONE);
		JSONObject news = new JSONObject().put("ContentID", 5100).put("CommunityID", 101).put("Type", "tzgg")
				.put("CategoryName", "通知公告").put("Title", "明日电梯检修").put("BriefContent", "")
				.put("Content", "<p>明日9点电梯检修。</p>").put("PicUrl", "")
				.put("Date", format.format(new Date(System.currentTimeMillis() + 3600000))).put("IsActivity", false);
		// Added before logging in; by the time settings is open, exactly one notification must be
		// showing.
		backEnd.getStore().add("news", news);
		login("zhangwei", "123456");
		openSettings();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		StatusBarNotification[] shown = manager.getActiveNotifications();
		assertEquals(1, shown.length);
		// Starts the intent saved in the notification's PendingIntent, as a tap on it would.
		app.start(shadowOf(shown[0].getNotification().contentIntent).getSavedIntent());
		assertEquals(ServiceInfo.class, app.top().getClass());
		assertTrue(screen(), screen().contains("明日电梯检修"));
		tap("top_img_back");

		assertTrue(screen(), screen().contains("main_myslipswitch: [on]"));
		// Switching push off must remove the shown notification and write isFirstIns as false to
		// the two preferences.
		tap("main_myslipswitch");
		assertTrue(screen(), screen().contains("main_myslipswitch: [off]"));
		assertEquals(0, manager.getActiveNotifications().length);
		// getBoolean defaults to true here, so false proves the value was written.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("two", Context.MODE_PRIVATE)
				.getBoolean("isFirstIns", true));
	}

	@Test
	public void settingsCleanCacheCheckUpdateAboutAndSuggestion() throws Exception {
		login("zhangwei", "123456");
		openSettings();
		tap("layCleanCache");
		tap("确定");
		assertEquals("清理缓存成功", app.lastToast());
		tap("检查更新");
		assertEquals("此版本为最新版本", app.lastToast());
		// Raising the release version in the store makes the next update check offer an update.
		com.mitevia.jzsq.backend.Store.put(backEnd.getStore().setting("release"), "Ver", "1.1");
		tap("检查更新");
		assertTrue(screen(), screen().contains("发现新版本，是否更新？"));
		// Declines the update so the test stays in settings.
		tap("以后再说");
		tap("关于我们");
		assertEquals(AboutActivity.class, app.top().getClass());
		tap("top_img_back");
		tap("laySoftSuggestion");
		app.type("etSuggestion", "希望增加夜间模式");
		tap("layConfirm");
		assertEquals(SettingActivity.class, app.top().getClass());
		// The suggestion must be stored under user 1001.
		JSONObject row = backEnd.getStore().find("suggestions", "UserId", 1001);
		assertEquals("希望增加夜间模式", row.optString("Content"));
	}

	@Test
	public void logOutReturnsTheMainScreenToGuest() {
		login("zhangwei", "123456");
		openSettings();
		tap("退出登录");
		// Confirming the log-out goes to the login screen, not to the main screen.
		tap("确定");
		assertEquals(LoginActivity.class, app.top().getClass());
		assertFalse(CommonUtils.isLogin());
		assertTrue(screen(), screen().contains("edtmail: zhangwei"));
		// Backing out of login shows the main screen as a guest, without the logged-out user's
		// community title.
		tap("top_img_back");
		assertEquals(TabMainActivity.class, app.top().getClass());
		assertFalse(screen(), screen().contains("翠苑一区"));
	}
}
