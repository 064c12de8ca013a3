/*
 * Base class for the app's Robolectric tests: before each test it starts a BackEnd and calls
 * useAsProxy on it, and after each test it stops it. Subclasses drive the app through launch,
 * startAsGuest or login, each building on the one before and leaving the resulting AppDriver in
 * the shared app field. The @Before hook guarantees backEnd exists before any of them runs.
 */
package com.mitevia.jzsq;

import com.mitevia.jzsq.activity.SplashActivity;
import com.mitevia.jzsq.backend.BackEnd;
import com.mitevia.jzsq.host.AppDriver;
import com.mitevia.jzsq.util.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app in its host against the back-end stand-in; each test starts it from the launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * A new one for every test, set in startBackEnd; subclasses read its store to check what the
	 * app saved.
	 */
	protected BackEnd backEnd;
	protected AppDriver app;

	@Before
	public void startBackEnd() throws Exception {
		backEnd = BackEnd.start();
		backEnd.useAsProxy();
	}

	@After
	public void stopBackEnd() {
		backEnd.stop();
	}

	/** Starts the app from its launcher and waits for the start screen to hand on. */
	protected AppDriver launch() {
		app = AppDriver.launch(SplashActivity.class, false);
		app.backEnd = backEnd;
		// the start screen waits for the menu; under load its reply can come after a settle
		for (int i = 0; i < 100 && app.top() instanceof SplashActivity; i++) {
			// Polls up to 100 times, 50 ms apart, so about five seconds plus settle time; if the
			// start screen never hands on, this returns with SplashActivity still on top rather
			// than failing.
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and keeps polling; later sleeps then throw at once
				// on the set flag, so the remaining rounds only settle.
				Thread.currentThread().interrupt();
			}
			app.settle();
		}
		return app;
	}

	/** A later start (the guide already seen): the app comes up on its main screen as a guest. */
	protected AppDriver startAsGuest() {
		SharedUtil.setSharedIsFirstIn(RuntimeEnvironment.getApplication(), false);
		return launch();
	}

	/** Starts as a guest, then logs in through the title's login prompt and the login screen. */
	protected AppDriver login(String userName, String password) {
		startAsGuest();
		// A dialog left open on the main screen is closed with back first, so the following tap
		// lands on tvTitle.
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
