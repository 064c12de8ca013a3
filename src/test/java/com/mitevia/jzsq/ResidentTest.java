/*
 * Base for the property-fee tests. loginAsResident brings the app to a logged-in main screen for
 * one resident account. assertShows checks for text in the screen dump and puts the whole dump in
 * the failure message.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertTrue;


import com.mitevia.jzsq.activity.LoginActivity;

/** Test base for the property-fee jobs: the resident wangfang (customer number 330100101101, two houses). */
public abstract class ResidentTest extends AppTest {

	/**
	 * Starts the app and logs in as wangfang (from the login screen when the start shows it), then
	 * closes the location notice of the main screen.
	 */
	protected void loginAsResident() throws InterruptedException {
		startAsGuest();
		// The start may land on the login screen itself; otherwise a dialog may cover the main
		// screen and is dismissed before going to login.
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
		// Up to three dialogs after login are confirmed, one by one.
		for (int i = 0; i < 3 && app.openDialog() != null; i++) {
			app.tap("tvConfirm");
		}
	}

	protected void assertShows(String text) {
		String screen = app.screen();
		assertTrue(screen, screen.contains(text));
	}
}
