/*
 * Checks the mall WebView and several service screens after a login at the seeded community, by
 * the URL the WebView last loaded, the rows the back end stored and the screen on top. Mall pages
 * reach the app through custom-scheme links, fed in with app.link, and through a bridge object
 * named jzAndroid; payLink builds the link form of a pay order.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mitevia.jzsq.activity.Buy;
import com.mitevia.jzsq.activity.CommunityChangeActivity;
import com.mitevia.jzsq.activity.SellingProjectActivity;
import com.mitevia.jzsq.activity.buyZfbPay;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.host.Devices;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The web mall (its signed-in pages, the page's bridge, paying an order), phones, parcels, nearby search. */
public class MallTest extends LifeTest {

	/**
	 * The login comes first because the mall URL carries a credit issued for the user; the mall is
	 * then icon 3 of the third tab.
	 */
	private WebView openMall() {
		loginAtCuiyuan();
		app.tap("radio_button3");
		app.item("mGridView", 3);
		return (WebView) app.find("buyinfo");
	}

	private static String payLink(String name) throws Exception {
		// The success, fail and cancel URLs let a test see which page the app loads after the
		// payment outcome; the Arguements key is used with that spelling.
		JSONObject arguments = new JSONObject().put("Orders", "M20261214001").put("Total", 59.9)
				.put("Subject", "五常大米5kg").put("SuccessUrl", "http://test.vendor.example/pay/ok.html")
				.put("FailUrl", "http://test.vendor.example/pay/fail.html")
				.put("CancelUrl", "http://test.vendor.example/pay/cancel.html")
				.put("Url", "http://test.vendor.example/pay/wap.html");
		// The request JSON is URL-encoded as UTF-8 after the scheme, so braces, quotes and Chinese
		// text survive inside a link; Name picks the payment path.
		return "jeezcn://" + URLEncoder.encode(new JSONObject().put("Name", name).put("Arguements", arguments).toString(), "utf-8");
	}

	@Test
	public void mallOpensSignedInWithALoginCredit() {
		WebView page = openMall();
		assertEquals(Buy.class, app.top().getClass());
		assertEquals("网上商城", ((TextView) app.find("tvTitle")).getText().toString());
		List<JSONObject> credits = backEnd.getStore().rows("loginCredits");
		assertEquals(1001, credits.get(0).optInt("UserId"));
		// The first credit row's CreditId becomes the uid of Jump.html, with the category page as
		// returnurl, and UserId 1001 ties that credit to the logged-in user.
		assertEquals(StaticBean.baseurl1 + "Jump.html?uid=" + credits.get(0).optString("CreditId")
				+ "&returnurl=/category/0.html?ccid=101", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void unpaidAlipayOrderLoadsTheCancelPage() throws Exception {
		WebView page = openMall();
		// The quick-pay order ends in a cancel: the toast shows and the order's CancelUrl is
		// loaded, while the stored payment row keeps the body text the app sent.
		app.link("buyinfo", payLink("PayOrderWithAliQuickPay"));
		assertEquals("支付取消", app.lastToast());
		assertEquals("http://test.vendor.example/pay/cancel.html", shadowOf(page).getLastLoadedUrl());
		List<JSONObject> payments = backEnd.getStore().rows("mallPayments");
		assertEquals("您正在通过社区服务支付订单", payments.get(0).optString("Body"));
	}

	@Test
	public void backOnAProductPageReturnsToTheCategoryPage() {
		WebView page = openMall();
		// The category URL is kept before a product link is followed, so back can be shown to
		// return the WebView to it rather than close Buy.
		String category = page.getUrl();
		app.link("buyinfo", "http://test.vendor.example/goods/12.html");
		app.back();
		assertEquals(Buy.class, app.top().getClass());
		assertEquals(category, page.getUrl());
	}

	@Test
	public void otherPayOrderOpensTheWebPayScreen() throws Exception {
		openMall();
		// Any other payment name opens a separate screen, handed the order's Url argument as its
		// url extra.
		app.link("buyinfo", payLink("PayOrderWithAliWap"));
		assertEquals(buyZfbPay.class, app.top().getClass());
		assertEquals("http://test.vendor.example/pay/wap.html", app.top().getIntent().getStringExtra("url"));
	}

	@Test
	public void pageSetsTitleAndBackPageThroughTheBridge() throws Exception {
		WebView page = openMall();
		Object bridge = shadowOf(page).getJavascriptInterface("jzAndroid");
		for (String method : new String[] { "SetTitle", "SetBackUrl" }) {
			// Each bridge method must carry @JavascriptInterface, since WebView exposes only
			// annotated methods to page script from API 17 on.
			assertTrue(method, bridge.getClass().getMethod(method, String.class).isAnnotationPresent(JavascriptInterface.class));
		}
		bridge.getClass().getMethod("SetTitle", String.class).invoke(bridge, "我的购物车");
		bridge.getClass().getMethod("SetBackUrl", String.class).invoke(bridge, "http://test.vendor.example/cart.html");
		// settle runs pending work before tvTitle is read.
		app.settle();
		assertEquals("我的购物车", ((TextView) app.find("tvTitle")).getText().toString());
		// With a back URL set, the back button loads that URL in the WebView instead of leaving
		// the screen.
		app.tap("ibBack");
		assertEquals("http://test.vendor.example/cart.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void shoppingCentreOpensTheMall() {
		loginAtCuiyuan();
		app.open("Shopping");
		app.item("myGridView", 0);
		assertEquals(Buy.class, app.top().getClass());
	}

	@Test
	public void convenientPhonesOfTheCommunityDialOnTap() {
		loginAtCuiyuan();
		app.tap("radio_button4");
		app.item("mGridView", 1);
		assertEquals("便民电话", ((TextView) app.find("tvTitle")).getText().toString());
		assertEquals(3, ((ListView) app.find("lvList")).getAdapter().getCount());
		app.item("lvList", 1);
		// Position 1 of the three numbers sends a tel: intent, read as the last entry of
		// app.outside.
		assertEquals("tel:0571-88012110", app.outside.get(app.outside.size() - 1).getDataString());
	}

	@Test
	public void convenienceGridOpensContactUs() {
		loginAtCuiyuan();
		app.open("BianMinFuWu");
		app.item("myGridView", 2);
		String screen = app.screen();
		assertTrue(screen, screen.contains("tvTitle: 联系我们"));
		assertTrue(screen, screen.contains("客服热线"));
		assertTrue(screen, screen.contains("翠苑一区客服"));
	}

	@Test
	public void parcelQueryListsTheUsersParcels() {
		loginAtCuiyuan();
		app.tap("radio_button4");
		app.item("mGridView", 3);
		ListView list = (ListView) app.find("lvList");
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(app.screen(), app.screen().contains("SF1234567890"));
	}

	@Test
	public void nearbySearchFindsPlacesWithinReach() {
		// Only a location is set, with no login; near that point one keyword is expected to find
		// two places and the other the nothing-nearby message.
		Devices.locateAt(30.2892, 120.1321);
		startAsGuest();
		app.tap("radio_button3");
		app.item("mGridView", 2);
		app.type("etKeyword", "银行");
		app.tap("tvSearch");
		assertEquals(2, ((ListView) app.find("lvPoi")).getAdapter().getCount());
		app.type("etKeyword", "医院");
		app.tap("tvSearch");
		assertTrue(app.screen(), app.screen().contains("附近没有找到相关地点"));
	}

	@Test
	public void disclaimerPageOpensOnTheMallSite() {
		loginAtCuiyuan();
		app.start(new Intent(RuntimeEnvironment.getApplication(), SellingProjectActivity.class)
				.putExtra("loadType", "responsible_artical"));
		assertEquals("免责声明", ((TextView) app.find("tvTitle")).getText().toString());
		assertEquals(StaticBean.baseurl1 + "Disclaimer.html", shadowOf((WebView) app.find("webView")).getLastLoadedUrl());
	}

	@Test
	public void serviceOrdersShowTheirTwoTabs() {
		loginAtCuiyuan();
		app.open("ServerOrderActivity");
		app.tap("全部订单");
		// The all-orders label selects tab index 1, the second tab.
		assertEquals(1, ((TabHost) app.find("tabhost_as")).getCurrentTab());
	}

	@Test
	public void historyOpensWithItsTitle() {
		loginAtCuiyuan();
		app.open("History");
		assertTrue(app.screen(), app.screen().contains("txtname: 历史记录"));
	}

	@Test
	public void choosingACommunityFromTheMallAsksThenOpensTheChoice() {
		openMall();
		app.link("buyinfo", "jeezcn://choosecommunity");
		// The custom link asks in a dialog first, and only confirming opens the community picker.
		assertTrue(app.screen(), app.screen().contains("tvMessage: 您当前未选择默认小区，前往选择"));
		app.tap("tvConfirm");
		assertEquals(CommunityChangeActivity.class, app.top().getClass());
	}

	@Test
	public void personalCentreOpensOrdersAndCoupons() {
		loginAtCuiyuan();
		app.open("PersonalInfoActivity");
		app.tap("layGoodsOrder");
		assertEquals("商品订单", ((TextView) app.find("tvTitle")).getText().toString());
		// The goods-order page reuses the mall WebView; only the returnurl tail is checked because
		// the credit id before it comes from the login, and back then returns to the personal
		// centre.
		assertTrue(shadowOf((WebView) app.find("buyinfo")).getLastLoadedUrl().endsWith("&returnurl=/center/orders.html?ccid=101"));
		app.back();
		app.tap("layDiscount");
		assertEquals("优惠券", ((TextView) app.find("tvTitle")).getText().toString());
	}
}
