/*
 * Shared start of the community-life tests: the location is set before startAsGuest so the
 * community offer appears, and that community is taken before logging in.
 */
package com.mitevia.jzsq;

import com.mitevia.jzsq.host.Devices;

/**
 * Test base of the community-life areas: puts the device at a place before the start, so the home
 * page's auto-locate offers the community there, and the user takes it.
 */
public abstract class LifeTest extends AppTest {

	/** Starts at 翠苑一区, takes it as the community the app offers, then logs in as zhangwei. */
	protected void loginAtCuiyuan() {
		Devices.locateAt(30.2892, 120.1321);
		startAsGuest();
		app.tap("切换");
		app.tap("tvTitle");
		app.tap("登录");
		app.type("edtmail", "zhangwei");
		app.type("edtpwd", "123456");
		app.tap("登录");
	}
}
