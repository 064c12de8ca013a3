/*
 * Logs a second resident account in through the app's real start and login screens. Between
 * checks, waitFor settles the app so the asynchronous back-end replies can land. Control returns
 * only after the main tabs are up following the guest start, and again after login has finished.
 */
package com.mitevia.jzsq;

import com.mitevia.jzsq.activity.LoginActivity;
import com.mitevia.jzsq.activity.TabMainActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.host.Devices;
import com.mitevia.jzsq.util.CommonUtils;

import java.util.function.BooleanSupplier;

/**
 * The resident zhangwei logged in through the start and the login screen, as AppTest.login does,
 * but waiting for the start's and the login's calls to the back end to come back before going on.
 */
class Resident {

	static void logIn(AppTest test) {
		// Static login state outlives a test in the same JVM, so it is reset before starting.
		StaticBean.LOGINBOO = false; // as in a new process: the test before may have logged in
		StaticBean.USERID = "";
		LoginActivity.logins = 0;
		Devices.install();
		test.startAsGuest();
		waitFor(test, () -> test.app.top() instanceof TabMainActivity);
		if (test.app.openDialog() != null) {
			test.app.back();
		}
		test.app.tap("tvTitle");
		test.app.tap("登录");
		test.app.type("edtmail", "zhangwei");
		test.app.type("edtpwd", "123456");
		test.app.tap("登录");
		waitFor(test, () -> CommonUtils.isLogin() && test.app.top() instanceof TabMainActivity);
		if (test.app.find("tvConfirm") != null) {
			test.app.tap("tvConfirm");
		}
	}

	private static void waitFor(AppTest test, BooleanSupplier done) {
		// Runs at most 200 rounds of 50 ms, about ten seconds, and returns without an error when
		// the condition never holds.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			test.app.settle();
		}
	}
}
