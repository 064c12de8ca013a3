/*
 * Drives the app through its news screens against the test back end's store, which each test seeds
 * or trims before it starts as a guest or logs in. Assertions read the screen dump, the last
 * toast, the top activity and its intent extras.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.mitevia.jzsq.activity.CommunityAcitivitySignUpActivity;
import com.mitevia.jzsq.activity.Home_Info_Show;
import com.mitevia.jzsq.activity.TabMainActivity;
import com.mitevia.jzsq.backend.Store;
import com.mitevia.jzsq.bean.HomeBean;

import org.json.JSONObject;
import org.junit.Test;

/** News and notices: the lists by type with paging, an article or activity and its sign-up, the banner, the push page. */
public class NewsTest extends LifeTest {

	@Test
	public void newsListOfATypePagesOnFooterPull() {
		// Adds ten xwrd articles with ContentID 6001 to 6010, dated the 11th to the 20th (10 + i
		// for i = 1..10).
		for (int i = 1; i <= 10; i++) {
			JSONObject news = new JSONObject();
			Store.put(news, "ContentID", 6000 + i);
			Store.put(news, "Type", "xwrd");
			Store.put(news, "Title", "新闻" + i);
			Store.put(news, "Date", "2026-12-" + (10 + i) + " 08:00:00");
			backEnd.getStore().add("news", news);
		}
		startAsGuest();
		app.tap("radio_button1");
		app.item("mGridView", 0);
		assertTrue(app.screen(), app.screen().contains("txtname: 新闻热点"));
		ListView list = (ListView) app.find("zixun_listview");
		// The ten new rows fill the first page exactly; the next page holds just one more article
		// already in the store, at index 10.
		assertEquals(10, list.getAdapter().getCount());
		app.pull("pulltoreferesh", "up");
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("冬季用电安全提示", ((HomeBean) list.getAdapter().getItem(10)).getHtitle());
		// A further pull finds nothing left and reports it in a toast.
		app.pull("pulltoreferesh", "up");
		assertEquals("所有数据已加载完毕", app.lastToast());
	}

	@Test
	public void activityShowsSignUpsAndOpensTheSignUp() {
		loginAtCuiyuan();
		app.tap("radio_button1");
		app.item("mGridView", 2);
		app.item("zixun_listview", 0);
		String screen = app.screen();
		assertTrue(screen, screen.contains("tvAlreadySignupNum: 3人"));
		assertTrue(screen, screen.contains("tvSignupRemainTime: 剩余"));
		app.tap("laySignUp");
		assertEquals(CommunityAcitivitySignUpActivity.class, app.top().getClass());
		// The extras carry the first listed activity's id and its 17 remaining places, the same
		// count the full-activity test then uses up.
		assertEquals(5003, app.top().getIntent().getIntExtra("newsId", 0));
		assertEquals(17, app.top().getIntent().getIntExtra("remianSignupNum", 0));
	}

	@Test
	public void fullActivityRefusesSignUp() {
		// One sign-up of 17 persons for activity 5003 takes all 17 places the previous test sees
		// as left, so the sign-up tap is refused and the article stays open.
		JSONObject signup = new JSONObject();
		Store.put(signup, "NewsId", 5003);
		Store.put(signup, "UserId", 1003);
		Store.put(signup, "PersonCount", 17);
		backEnd.getStore().add("activitySignups", signup);
		loginAtCuiyuan();
		app.tap("radio_button1");
		app.item("mGridView", 2);
		app.item("zixun_listview", 0);
		app.tap("laySignUp");
		assertEquals("报名人数已满", app.lastToast());
		assertEquals(Home_Info_Show.class, app.top().getClass());
	}

	@Test
	public void bannerTapOpensItsArticle() {
		startAsGuest();
		ViewPager pager = (ViewPager) app.find("cycle_view_pager");
		pager.getChildAt(0).performClick();
		app.settle();
		assertEquals(Home_Info_Show.class, app.top().getClass());
		assertTrue(app.screen(), app.screen().contains("homeinfotitle: 元旦亲子手工活动报名"));
	}

	@Test
	public void withoutAdsTheBannerPlaceholderHasNoLink() {
		// With every banner picture removed, only a placeholder page is left, and its click gives
		// a toast instead of opening an article.
		for (JSONObject picture : backEnd.getStore().rows("newsPictures")) {
			backEnd.getStore().remove("newsPictures", picture);
		}
		startAsGuest();
		((ViewPager) app.find("cycle_view_pager")).getChildAt(0).performClick();
		app.settle();
		assertEquals("抱歉，没有广告链接", app.lastToast());
	}

	@Test
	public void pushPageShowsThePushedPageAndGoesHome() throws InterruptedException {
		loginAtCuiyuan();
		app.play("push http://test.vendor.example/push/5001.html");
		Thread.sleep(600); // the page loads half a second after the screen opens
		app.settle();
		assertTrue(app.screen(), app.screen().contains("info: [web http://test.vendor.example/push/5001.html]"));
		app.link("info", "jeezcn://backHome");
		assertEquals(TabMainActivity.class, app.top().getClass());
	}
}
