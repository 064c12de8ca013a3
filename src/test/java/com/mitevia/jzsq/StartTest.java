package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitevia.jzsq.activity.FirstInActivity;
import com.mitevia.jzsq.activity.SplashActivity;
import com.mitevia.jzsq.activity.TabMainActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.host.AppDriver;
import com.mitevia.jzsq.util.CommonUtils;

import org.junit.Test;

/** The start: launcher, first-run guide, the main screen's tabs and bottom menu. */
public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTheGuideThenTheHomePage() {
		app = AppDriver.launch(SplashActivity.class, false);
		assertEquals(FirstInActivity.class, app.top().getClass());
		app.tap("page");
		assertEquals(TabMainActivity.class, app.top().getClass());
		String screen = app.screen();
		assertTrue(screen, screen.contains("tvNewsTitle: 元旦亲子手工活动报名"));
	}

	@Test
	public void laterStartComesUpAsGuest() {
		startAsGuest();
		assertEquals(TabMainActivity.class, app.top().getClass());
		assertEquals("0", StaticBean.USERID);
		assertTrue(!CommonUtils.isLogin());
	}
}
