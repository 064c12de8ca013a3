/*
 * Browses the house listings as a guest and checks how paging, the area, room-type and price
 * filters and the rent/sale switch change the list, then opens one rent and one sale detail. Every
 * test enters through openHouses, and each expected count comes from the store's seeded rows, so
 * the list is looked up again after every action.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.HouseRentDetailActivity;
import com.mitevia.jzsq.activity.HouseSellDetailActivity;
import com.mitevia.jzsq.bean.HouseBean;

import org.junit.Test;

/** Houses to rent or buy: switch, filters, paging, sale and rent detail. */
public class HouseTest extends LifeTest {

	private ListView houses() {
		return (ListView) app.find("lvRealList");
	}

	/**
	 * A guest start is enough here; the house list is position 1 of the third tab's grid.
	 */
	private void openHouses() {
		startAsGuest();
		app.tap("radio_button3");
		app.item("mGridView", 1);
	}

	@Test
	public void rentListFiltersByCommunityAndSwitchesToSale() {
		openHouses();
		assertEquals(5, houses().getAdapter().getCount());
		// The first page holds five rows, and a footer pull already gets the end-of-data toast.
		app.pull("pullToRefresh", "up");
		assertEquals("所有数据已加载完毕", app.lastToast());
		// In the area picker a left-column tap updates tvDistrict at once, but the list is only
		// refiltered after a right-column choice, which here leaves two rows.
		app.tap("tvCitySelect");
		app.item("lvRight", 0);
		app.item("lvLeft", 1);
		assertEquals("拱墅区", ((TextView) app.find("tvDistrict")).getText().toString());
		app.item("lvLeft", 0);
		app.item("lvRight", 1);
		assertEquals(2, houses().getAdapter().getCount());
		assertEquals("文鼎苑", ((HouseBean) houses().getAdapter().getItem(1)).getCommunityName());
		app.tap("tvTitle");
		app.tap("tvHouseSell");
		assertEquals("房屋出售", ((TextView) app.find("tvTitle")).getText().toString());
		assertEquals(4, houses().getAdapter().getCount());
	}

	@Test
	public void cityTapStartsTheChoiceAgainFromTheCity() {
		openHouses();
		app.tap("tvCitySelect");
		app.item("lvRight", 0);
		// tvCity restarts the choice, so the later left and right taps pick from the city level
		// again and end at a single community.
		app.tap("tvCity");
		app.item("lvLeft", 1);
		app.item("lvRight", 0);
		app.item("lvRight", 0);
		assertEquals(1, houses().getAdapter().getCount());
		assertEquals("东湖花园", ((HouseBean) houses().getAdapter().getItem(0)).getCommunityName());
	}

	@Test
	public void roomTypeAndTypedPriceRangeFilter() {
		openHouses();
		app.tap("tvHouseTypeSelect");
		app.item("gvOther", 2);
		assertEquals(2, houses().getAdapter().getCount());
		app.tap("tvHouseTypeSelect");
		app.item("gvOther", 0);
		app.tap("tvPriceSelect");
		app.type("etMix", "2000");
		// A minimum above the maximum, 2000 against 500, is refused with the range toast.
		app.type("etMax", "500");
		app.tap("bt_Ture");
		assertEquals("请输入正确数值区间", app.lastToast());
		app.type("etMix", "1000");
		app.type("etMax", "3000");
		app.tap("bt_Ture");
		assertEquals(3, houses().getAdapter().getCount());
		app.tap("tvPriceSelect");
		// Only the maximum is retyped, so the minimum stays 1000; 30000000000 is above 2147483647
		// and must still end in the same range toast.
		app.type("etMax", "30000000000"); // past an int
		app.tap("bt_Ture");
		assertEquals("请输入正确数值区间", app.lastToast());
	}

	@Test
	public void saleDetailShowsTheHouseAndDialsAChosenPhone() {
		openHouses();
		app.tap("tvTitle");
		app.tap("tvHouseSell");
		app.item("lvRealList", 0);
		assertEquals(HouseSellDetailActivity.class, app.top().getClass());
		String screen = app.screen();
		assertTrue(screen, screen.contains("tvTotalPrice: 320万"));
		assertTrue(screen, screen.contains("tvHouseUnitPrice: 32653元/平方"));
		assertTrue(screen, screen.contains("tvCommunityName: 翠苑一区"));
		app.tap("layCallPhone");
		// The chooser lists the numbers as tappable text, and the dial intent is the last one in
		// app.outside.
		app.tap("0571-88230101");
		Intent dial = app.outside.get(app.outside.size() - 1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88230101", dial.getDataString());
	}

	@Test
	public void rentDetailShowsTheHouse() {
		openHouses();
		app.item("lvRealList", 0);
		assertEquals(HouseRentDetailActivity.class, app.top().getClass());
		String screen = app.screen();
		assertTrue(screen, screen.contains("租金：2800元/月"));
		assertTrue(screen, screen.contains("付款方式：押一付三"));
	}
}
