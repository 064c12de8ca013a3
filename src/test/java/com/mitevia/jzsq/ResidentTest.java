package com.mitevia.jzsq;

import com.mitevia.jzsq.activity.LoginActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.host.AppDriver;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;

/**
 * Test base for a resident's jobs: each test starts logged out with a fresh event bus (test
 * methods share the app's static state), and login waits for the start to reach the main screen.
 */
public abstract class ResidentTest extends AppTest {

	@Before
	public void loggedOut() throws Exception {
		// The default event bus of an earlier test may hold a poster bound to that test's looper.
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		LoginActivity.logins = 0;
		StaticBean.USERID = "0";
		StaticBean.LOGINBOO = false;
		StaticBean.EKey = "";
		StaticBean.bleInfoList.clear();
	}

	/** As AppTest.login, but the start may still be loading its menus when the first step settles. */
	@Override
	protected AppDriver login(String userName, String password) {
		startAsGuest();
		for (int i = 0; i < 100 && app.find("tvTitle") == null; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			app.settle();
		}
		if (app.openDialog() != null) {
			app.back();
		}
		app.tap("tvTitle");
		app.tap("登录");
		app.type("edtmail", userName);
		app.type("edtpwd", password);
		app.tap("登录");
		return app;
	}
}
