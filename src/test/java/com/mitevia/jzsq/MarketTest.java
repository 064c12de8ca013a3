/*
 * Checks the flea-market list with paging and thumbnails, the category search, the goods detail
 * with its picture viewer, and the publish menu, all after a login at the seeded community whose
 * goods give the expected counts and titles.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mitevia.jzsq.activity.GoodsDetailActivity;
import com.mitevia.jzsq.activity.MyPublishInfoActivity;
import com.mitevia.jzsq.activity.PublishBuyInfoActivity;
import com.mitevia.jzsq.bean.GoodsBean;

import org.junit.Test;

/** Flea market: the list with paging and thumbnails, search, goods detail, the publish menu. */
public class MarketTest extends LifeTest {

	private ListView openFleaMarket() {
		loginAtCuiyuan();
		app.tap("radio_button3");
		app.item("mGridView", 0);
		return (ListView) app.find("lvRealList");
	}

	@Test
	public void fleaMarketListsTheCommunitysGoodsAndPages() {
		ListView list = openFleaMarket();
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("九成新iPad 2018", ((GoodsBean) list.getAdapter().getItem(0)).getGoodsTitle());
		// The row's child view is looked up directly rather than through app.find, so its id is
		// taken from the app's R class by full name.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(com.lanvezo.XFHactivity.R.id.severalThumbnailView).getVisibility());
		app.pull("pullToRefresh", "up");
		assertEquals("所有数据已加载完毕", app.lastToast());
	}

	@Test
	public void searchByCategoryShowsOnlyThatCategory() {
		ListView list = openFleaMarket();
		app.tap("ibSearch");
		app.item("gridView", 1);
		app.tap("layConfirm");
		// Found again after confirming, so the counts read the list the search left on screen.
		list = (ListView) app.find("lvRealList");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("小米手环4", ((GoodsBean) list.getAdapter().getItem(1)).getGoodsTitle());
	}

	@Test
	public void goodsDetailShowsThePostAndCountsTheVisit() {
		openFleaMarket();
		app.item("lvRealList", 0);
		assertEquals(GoodsDetailActivity.class, app.top().getClass());
		String screen = app.screen();
		assertTrue(screen, screen.contains("tvGoodsTitle: 九成新iPad 2018"));
		assertTrue(screen, screen.contains("tvPrice: 1200.00元"));
		assertTrue(screen, screen.contains("tvBrowsePerson: 13人"));
		ViewGroup pictures = (ViewGroup) app.find("severalThumbnailView");
		assertEquals(View.VISIBLE, pictures.getVisibility());
		((ViewGroup) pictures.getChildAt(0)).getChildAt(1).performClick();
		// Clicking the second picture, child 1 of the first row, opens a dialog whose pager shows
		// item 1 of 2, so the viewer starts on the tapped picture.
		app.settle();
		ViewPager shown = (ViewPager) ((ViewGroup) app.openDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, shown.getAdapter().getCount());
		assertEquals(1, shown.getCurrentItem());
	}

	@Test
	public void publishMenuLeadsToBuyRequestAndMyPosts() {
		openFleaMarket();
		app.tap("ibMenu");
		app.tap("发布求购信息");
		assertEquals(PublishBuyInfoActivity.class, app.top().getClass());
		// Back returns to the list so the menu can be opened a second time for my posts.
		app.back();
		app.tap("ibMenu");
		app.tap("我的发布");
		assertEquals(MyPublishInfoActivity.class, app.top().getClass());
		String screen = app.screen();
		assertTrue(screen, screen.contains("求购儿童自行车"));
		assertTrue(screen, screen.contains("审核状态：待审核"));
	}
}
