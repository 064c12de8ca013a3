package com.mitevia.jzsq;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;

import com.mitevia.jzsq.activity.LoginActivity;
import com.mitevia.jzsq.activity.SplashActivity;
import com.mitevia.jzsq.bean.StaticBean;

/** Test base for the property-fee jobs: the resident wangfang (customer number 330100101101, two houses). */
public abstract class ResidentTest extends AppTest {

	/**
	 * Each test starts the app as a new process would: nobody logged in and a new event bus (the
	 * last test's bus may hold a delivery to a main looper that is gone). Spinners pick as on a
	 * device (Robolectric's own shortcut would report each pick twice). No connection is kept
	 * alive across tests (a later back end may get the port of an earlier one).
	 */
	@Before
	public void newProcess() throws Exception {
		StaticBean.LOGINBOO = false;
		StaticBean.USERID = "0";
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		System.setProperty("http.keepAlive", "false");
	}

	/**
	 * Starts the app and logs in as wangfang (from the login screen when the start shows it), then
	 * closes the location notice of the main screen.
	 */
	protected void loginAsResident() throws InterruptedException {
		startAsGuest();
		for (int i = 0; i < 50 && app.top() instanceof SplashActivity; i++) {
			Thread.sleep(100); // the start's menu request may not have begun when the driver looked
			app.settle();
		}
		if (!(app.top() instanceof LoginActivity)) {
			if (app.openDialog() != null) {
				app.back();
			}
			app.tap("tvTitle");
			app.tap("登录");
		}
		app.type("edtmail", "wangfang");
		app.type("edtpwd", "123456");
		app.tap("登录");
		for (int i = 0; i < 3 && app.openDialog() != null; i++) {
			app.tap("tvConfirm");
		}
	}

	protected void assertShows(String text) {
		String screen = app.screen();
		assertTrue(screen, screen.contains(text));
	}
}
