package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitevia.jzsq.activity.FirstInActivity;
import com.mitevia.jzsq.activity.SplashActivity;
import com.mitevia.jzsq.activity.TabMainActivity;
import com.mitevia.jzsq.backend.BackEnd;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launcher, first-run guide, the main screen's tabs and bottom menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private BackEnd backEnd;

	@Before
	public void startBackEnd() throws Exception {
		backEnd = BackEnd.start();
		backEnd.useAsProxy();
	}

	@After
	public void stopBackEnd() {
		backEnd.stop();
	}

	@Test
	public void firstRunShowsTheGuideThenTheHomePage() {
		AppDriver app = AppDriver.launch(SplashActivity.class, false);
		assertEquals(FirstInActivity.class, app.top().getClass());
		app.tap("page");
		assertEquals(TabMainActivity.class, app.top().getClass());
		String screen = app.screen();
		assertTrue(screen, screen.contains("tvNewsTitle: 元旦亲子手工活动报名"));
		assertEquals("http://test.vendor.example/websrv/service.asmx", StaticBean.URL);
	}
}
