/*
 * Shows a paged list of houses for rent or for sale, switched from the title, and filtered by
 * region, price, area and room type picked in a drop-down panel. Each load builds a JSON query
 * from the filter fields and sends it on a background thread through WebServiceUtil. The reply
 * reaches handler, then parseHouseInfo and showHouseInfo. Region lists travel the same way through
 * handlerShai, parseQuYuInfo and showQuYuInfo, and GetQuYuType, set just before each request,
 * decides which list the reply fills. A value of -1 marks an unset filter; picking a community, a
 * grid option or a custom range closes the panel with goneview and reloads page 0 through
 * getHouseInfo.
 */
package com.mitevia.jzsq.activity.houserentandsell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.HouseRentDetailActivity;
import com.mitevia.jzsq.activity.HouseSellDetailActivity;
import com.mitevia.jzsq.adapter.HouseAdapter;
import com.mitevia.jzsq.bean.HouseBean;
import com.mitevia.jzsq.bean.HouseRentBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.NoScrollGridView;
import com.lanvezo.view.PullToRefreshView;
import com.lanvezo.view.PullToRefreshView.OnFooterRefreshListener;
import com.lanvezo.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房屋出租和出售
 */
public class HouseRentAndSellActivity1 extends Activity implements OnClickListener {

	private final static String tag = HouseRentAndSellActivity1.class.getSimpleName();
	/**
	 * handler receives house-list replies and handlerShai receives region-list replies; both are
	 * created on the UI thread in onCreate, so their handleMessage runs there even though the
	 * requests run on worker threads.
	 */
	private Handler handler, handlerShai;
	private CustomProgressDialog progressDialog;
	private String nameSpace, methodName;
	private TextView tvTitle;
	private ImageButton ibBack;
	private PullToRefreshView pullToRefresh;
	private TextView tvNoData;
	/**
	 * Filter tab labels; their right-hand arrow and text colour show whether a tab is open or has
	 * a value set.
	 */
	private TextView tvCitySelect, tvPriceSelect, tvAreaSelect, tvHouseTypeSelect;
	private TextView tvCity, tvDistrict;
	private TextView tvDismiss;
	private ListView lvHouse;
	private EditText etMax, etMin;
	private TextView tvDingTitel;
	private Button bt_Ture;
	private ListView lvLeft, lvRight;
	private NoScrollGridView gvOther;
	/**
	 * lyXuan is the whole filter panel, lyQuYu holds the two region lists, lyOther holds the
	 * option grid and lyOwn the custom min/max inputs; each tab shows a different mix of them.
	 */
	private LinearLayout lyOwn, lyOther, lyQuYu, lyXuan, lyquyu;
	private View laySelectCondition;

	/**
	 * Adapter of the left list: it starts with ListCity and is switched to ListDistrict once a
	 * district is picked, so the left column then lists districts.
	 */
	HouseRentTwoAdapter CityAdapter;
	/**
	 * Adapter of the right list: it holds districts and is refreshed with ListPlot when
	 * communities arrive.
	 */
	HouseRentOneAdapter DistrictAdapter;

	/**
	 * True while the filter panel is open; while it is open, any tab click only closes the panel
	 * instead of opening another one.
	 */
	private boolean isShowXuan = false;
	// 城市集合
	private List<HouseRentBean> ListCity = new ArrayList<HouseRentBean>();
	// 区域集合
	private List<HouseRentBean> ListDistrict = new ArrayList<HouseRentBean>();
	// 小区集合
	private List<HouseRentBean> ListPlot = new ArrayList<HouseRentBean>();
	// 户型集合
	private List<HouseRentBean> ListHouseType = new ArrayList<HouseRentBean>();
	// 租售价格集合
	private List<HouseRentBean> ListSellPrice = new ArrayList<HouseRentBean>();
	/**
	 * Rent and sale price options are kept apart because the price tab shows ListRentPrice in rent
	 * mode and ListSellPrice in sale mode.
	 */
	private List<HouseRentBean> ListRentPrice = new ArrayList<HouseRentBean>();
	// 面积集合
	private List<HouseRentBean> ListArea = new ArrayList<HouseRentBean>();
	// 房屋出租集合
	private List<HouseBean> houseListRent = new ArrayList<HouseBean>();
	// 房屋出售集合
	private List<HouseBean> houseListSell = new ArrayList<HouseBean>();
	/**
	 * Rebuilt whenever page 0 arrives, so it always wraps whichever of houseListRent or
	 * houseListSell was loaded last.
	 */
	private HouseAdapter houseAdapter;
	// 列表适配器当前显示的是否为出租信息
	private boolean isAdapterRent = true;
	/**
	 * Zero-based page numbers, one per mode; a pull-up raises the current one before its request
	 * and endRefreshOnError lowers it again if that request fails.
	 */
	private int pageIndexRent = 0, pageIndexSell = 0;
	// 选择的列表类型
	private int ChonType = -1;

	// 获取地区的类型(0城市、1区域、2小区)
	private int GetQuYuType = -1;

	// 筛选中地址选择的item位置
	private int getCityPs = 0, getDistrictPs = -1, getPlotPs = -1;
	// 筛选中其他的item位置
	private int getHouseTypePs = -1, getRentPs = -1, getSellPs = -1, getAreaPs = -1;

	/**
	 * Set only by a pull-down so that showHouseInfo or endRefreshOnError knows to end the header
	 * animation rather than the footer one.
	 */
	private boolean isHeaderRefresh = false;
	// 是否时租房信息
	private boolean isHouseRentInfo = true;
	// 是否为区域选择
	private boolean isDistrictInfo = true;
	// 查询条件
	private int commID = -1;
	/**
	 * Query bounds sent to the service; -1 means the key is left out of the JSON, while 0 is sent
	 * as a real value.
	 */
	private int minRent = -1;
	private int maxRent = -1;
	private int minArea = -1;
	private int maxArea = -1;
	private int roomType = -1;
	private double minTotalPrice = -1;
	/**
	 * Sale price bounds are doubles because the custom sale range is parsed with
	 * Double.parseDouble.
	 */
	private double maxTotalPrice = -1;
	// 查询条件:租售价格、面积
	private String etMinRent = "", etMaxRent = "", etMinSell = "", etMaxSell = "", etMinArea = "", etMaxArea = "";

	// 初始化控件
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The list layout must be set before initViewAndSetListener looks up its views, and the
		// handlers must exist before getHouseInfo starts its first request.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_rent_sell_list_activity);
		initViewAndSetListener();
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Each house reply, whatever its code, ends the progress dialog that
				// getHouseRentInfo or getHouseSellInfo opened.
				stopProgressDialog();
				switch (msg.what) {
				// Code 105 carries the raw response text in msg.obj for parsing.
				case 105:
					// 解析房屋信息
					parseHouseInfo((String) msg.obj);
					break;
				case 103:
					ToastUtil.toastShort(HouseRentAndSellActivity1.this, "没有绑定客户号");
					break;
				// Code 107 carries an error text, shown to the user, and then rolls back any pull
				// animation and page advance.
				case 107:
					ToastUtil.toastShort(HouseRentAndSellActivity1.this, msg.obj + "");
					endRefreshOnError();
				default:
					break;
				}
			};
		};
		handlerShai = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Region replies show no progress dialog, so none is dismissed here; only code 105
				// updates the lists and errors are just logged.
				switch (msg.what) {
				case 105:
					// 解析地区信息
					parseQuYuInfo((String) msg.obj);
					break;
				case 107:
					Log.e("筛选信息错误：      ", msg.obj + "");
				default:
					break;
				}
			};
		};

		// 获取房屋信息
		getHouseInfo();
	}

	/**
	 * A JSONException leaves the list null, which showQuYuInfo treats the same as an empty reply.
	 */
	private void parseQuYuInfo(String result) {
		List<HouseRentBean> listQuYu = null;
		try {
			listQuYu = SQTUtil.getQuYuList(result, GetQuYuType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showQuYuInfo(listQuYu);
	}

	/**
	 * GetQuYuType is read when the reply arrives, so it reflects the last region request made;
	 * after goneview sets it to -1, a late reply falls to default and is dropped.
	 */
	private void showQuYuInfo(List<HouseRentBean> listQuYu) {
		switch (GetQuYuType) {
		case 0:
			ListCity.clear();
			if (listQuYu != null) {
				ListCity.addAll(listQuYu);
			}
			// getCityPs 0 with getDistrictPs -1 means no region has been chosen yet, so the labels
			// fall back to the first city, or the default text when the list is empty.
			if (getCityPs == 0 && getDistrictPs == -1) {
				if (listQuYu == null || listQuYu.size() == 0) {
					tvCity.setText("城市");
				} else {
					tvCity.setText(listQuYu.get(0).getName());
				}
				tvDistrict.setText("区域");
			}
			CityAdapter = new HouseRentTwoAdapter(this, ListCity, getCityPs);
			lvLeft.setAdapter(CityAdapter);
			// Scrolls to the remembered city, which is index 0 until the user picks another.
			lvLeft.setSelection(getCityPs);
			// A city reply automatically chains a district request for the remembered city, which
			// sets GetQuYuType to 1 for the next reply; with an empty city list no district
			// request is made.
			if (ListCity.size() > getCityPs) {
				getDistrictInfo(ListCity.get(getCityPs).getId());
			}
			break;
		case 1:
			ListDistrict.clear();
			if (listQuYu != null) {
				ListDistrict.addAll(listQuYu);
			}
			// Passing getDistrictPs lets the adapter mark the district picked earlier, or none
			// when it is -1.
			DistrictAdapter = new HouseRentOneAdapter(this, ListDistrict, getDistrictPs);
			lvRight.setAdapter(DistrictAdapter);
			break;
		case 2:
			ListPlot.clear();
			if (listQuYu != null) {
				ListPlot.addAll(listQuYu);
			}
			// Relies on DistrictAdapter from case 1: community requests start only from clicks on
			// district entries, which exist only after a district reply has built that adapter.
			DistrictAdapter.refreshList(ListPlot);
			DistrictAdapter.refreshPosition(-1);
			break;
		default:
			break;
		}
	}

	// 解析房屋出租或出售信息
	private void parseHouseInfo(String result) {
		// A JSONException leaves listHouse null; CommonUtils.isEmpty treats that like an empty
		// page below.
		List<HouseBean> listHouse = null;
		try {
			listHouse = SQTUtil.getHouseList(result, isHouseRentInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showHouseInfo(listHouse);
	}

	// 显示房屋出租或出售信息
	private void showHouseInfo(List<HouseBean> listHouse) {
		if (isHouseRentInfo) {
			// Page 0 replaces the whole list and binds a fresh adapter, so the list scrolls back
			// to its top and isAdapterRent matches the data shown.
			if (pageIndexRent == 0) {
				houseListRent.clear();
				if (CommonUtils.isEmpty(listHouse)) {
					ToastUtil.toastShort(this, "暂无房屋出租信息");
				} else {
					houseListRent.addAll(listHouse);
				}
				houseAdapter = new HouseAdapter(this, houseListRent);
				isAdapterRent = true;
				lvHouse.setAdapter(houseAdapter);
				if (isHeaderRefresh) {
					pullToRefresh.onHeaderRefreshComplete();
					isHeaderRefresh = false;
				}
			} else {
				// Later pages append to the existing list; an empty page only shows a toast, and
				// the footer animation is ended in both cases.
				if (CommonUtils.isEmpty(listHouse)) {
					ToastUtil.toastShort(this, "所有数据已加载完毕");
				} else {
					houseListRent.addAll(listHouse);
					houseAdapter.notifyDataSetChanged();
				}
				pullToRefresh.onFooterRefreshComplete();
			}
		} else {
			if (pageIndexSell == 0) {
				houseListSell.clear();
				if (CommonUtils.isEmpty(listHouse)) {
					ToastUtil.toastShort(this, "暂无房屋出售信息");
				} else {
					houseListSell.addAll(listHouse);
				}
				houseAdapter = new HouseAdapter(this, houseListSell);
				isAdapterRent = false;
				lvHouse.setAdapter(houseAdapter);
				if (isHeaderRefresh) {
					pullToRefresh.onHeaderRefreshComplete();
					isHeaderRefresh = false;
				}
			} else {
				if (CommonUtils.isEmpty(listHouse)) {
					ToastUtil.toastShort(this, "所有数据已加载完毕");
				} else {
					houseListSell.addAll(listHouse);
					houseAdapter.notifyDataSetChanged();
				}
				pullToRefresh.onFooterRefreshComplete();
			}
		}
	}

	// 从第一页获取房屋出租或出售信息
	private void getHouseInfo() {
		// Any filter change restarts paging at page 0 for the current mode, which makes
		// showHouseInfo replace the list instead of appending to it.
		if (isHouseRentInfo) {
			pageIndexRent = 0;
			getHouseRentInfo();

		} else {
			pageIndexSell = 0;
			getHouseSellInfo();

		}
	}

	// 获取房屋出租信息
	private void getHouseRentInfo() {
		// Without a network connection, no request is sent and any pull animation is ended here,
		// since no reply will arrive to end it.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			endRefreshOnError();
			return;
		}
		// The dialog stays up until handler receives the reply and calls stopProgressDialog.
		startProgressDialog();
		nameSpace = "http://tempuri.org/";
		methodName = "GetRentalHouseList";
		JSONObject json = new JSONObject();
		try {
			json.put("pageIndex", pageIndexRent);
			// An unset community (-1) is sent as 0, whereas the other filters are left out when
			// unset.
			if (commID == -1) {
				json.put("commID", 0);
			} else {
				json.put("commID", commID);
			}
			// Example: the rent option 5000-and-up sets minRent 5000 and maxRent -1, so only
			// minRent is sent; the all option sets both to 0, and both are then sent as 0.
			if (minRent != -1) {
				json.put("minRent", minRent);
			}
			if (maxRent != -1) {
				json.put("maxRent", maxRent);
			}
			if (minArea != -1) {
				json.put("minArea", minArea);
			}
			if (maxArea != -1) {
				json.put("maxArea", maxArea);
			}
			if (roomType != -1) {
				json.put("roomType", roomType);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON is fixed into a final string before the thread starts, so later filter changes
		// do not alter a request already under way.
		final String strEntity = json.toString();
		// The network call runs off the UI thread; its result is posted to handler and handled on
		// the UI thread.
		new Thread(new Runnable() {
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
			}
		}).start();
	}

	// 获取房屋出售信息
	private void getHouseSellInfo() {
		// Same query shape as the rent request, but with total price bounds in place of rent
		// bounds and the page index for sale mode.
		startProgressDialog();
		nameSpace = "http://tempuri.org/";
		methodName = "GetSellHouseList";
		JSONObject json = new JSONObject();
		try {
			json.put("pageIndex", pageIndexSell);
			if (commID == -1) {
				json.put("commID", 0);
			} else {
				json.put("commID", commID);
			}
			// -1 leaves out a bound; the open-ended top sale option sets only minTotalPrice.
			if (minTotalPrice != -1) {
				json.put("minTotalPrice", minTotalPrice);
			}
			if (maxTotalPrice != -1) {
				json.put("maxTotalPrice", maxTotalPrice);
			}
			if (minArea != -1) {
				json.put("minArea", minArea);
			}
			if (maxArea != -1) {
				json.put("maxArea", maxArea);
			}
			if (roomType != -1) {
				json.put("roomType", roomType);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = json.toString();
		System.out.println(strEntity + "-----------------------------");
		new Thread(new Runnable() {
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
			}
		}).start();
	}

	// 获取城市列表
	private void getCityInfo() {
		// GetQuYuType must be set before the request so that showQuYuInfo routes the reply into
		// ListCity.
		GetQuYuType = 0;
		nameSpace = "http://tempuri.org/";
		methodName = "GetCityList";
		JSONObject json = new JSONObject();
		final String strEntity = json.toString();
		new Thread(new Runnable() {
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handlerShai);
			}
		}).start();
	}

	// 获取区域列表
	private void getDistrictInfo(int cityid) {
		// Type 1 routes the reply into ListDistrict and the right-hand list.
		GetQuYuType = 1;
		nameSpace = "http://tempuri.org/";
		methodName = "GetAreaList";
		JSONObject json = new JSONObject();
		try {
			json.put("CityId", cityid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = json.toString();
		new Thread(new Runnable() {
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handlerShai);
			}
		}).start();
	}

	// 获取小区列表
	private void getPlotInfo(int cityid) {
		// Type 2 routes the reply into ListPlot; the parameter holds a district id, sent as
		// AreaId.
		GetQuYuType = 2;
		nameSpace = "http://tempuri.org/";
		methodName = "GetCommunityList";
		JSONObject json = new JSONObject();
		try {
			json.put("AreaId", cityid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = json.toString();
		new Thread(new Runnable() {
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handlerShai);
			}
		}).start();
	}

	// 消失筛选弹窗
	private void goneview() {
		// Closing the panel also returns the region lists to city/district mode and, through
		// GetQuYuType -1, makes any region reply still on its way be ignored.
		isDistrictInfo = true;
		isShowXuan = false;
		GetQuYuType = -1;
		lyXuan.setVisibility(View.GONE);
		lyQuYu.setVisibility(View.GONE);
		lyOther.setVisibility(View.GONE);
		lyOwn.setVisibility(View.GONE);
		Drawable drawable1 = getResources().getDrawable(R.drawable.xiala2);
		Drawable drawable2 = getResources().getDrawable(R.drawable.xiala1);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		// Both arrows get the bounds of the xiala2 image, so the two images are drawn at the same
		// size.
		drawable2.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		// Each tab gets the closed arrow; its text colour is reset to 0xFF787878 only when it
		// holds no value, so tabs with an active filter keep their colour.
		if (getCityPs == 0 && getDistrictPs == -1) {
			tvCitySelect.setCompoundDrawables(null, null, drawable2, null); // 修改显示图片
			tvCitySelect.setTextColor(0xFF787878); // 修改颜色
		} else {
			tvCitySelect.setCompoundDrawables(null, null, drawable2, null);
		}
		// Price counts as unset only when neither a preset nor, as checked in setPriceTextColor, a
		// complete custom range is stored.
		if (getRentPs == -1 && getSellPs == -1) {
			setPriceTextColor(drawable2);
		} else {
			tvPriceSelect.setCompoundDrawables(null, null, drawable2, null);
		}
		if (getHouseTypePs == -1) {
			tvHouseTypeSelect.setCompoundDrawables(null, null, drawable2, null); // 修改显示图片
			tvHouseTypeSelect.setTextColor(0xFF787878); // 修改颜色
		} else {
			tvHouseTypeSelect.setCompoundDrawables(null, null, drawable2, null);
		}
		if (getAreaPs == -1) {
			setAreaTextColor(drawable2);
		} else {
			tvAreaSelect.setCompoundDrawables(null, null, drawable2, null);
		}
	}

	private void setAreaTextColor(Drawable drawable2) {
		// Both branches set the same arrow; the colour is reset only unless both custom area
		// fields hold text, so a custom range keeps the tab coloured.
		if (!"".equals(etMinArea) && !"".equals(etMaxArea)) {
			tvAreaSelect.setCompoundDrawables(null, null, drawable2, null);
		} else {
			tvAreaSelect.setCompoundDrawables(null, null, drawable2, null);
			tvAreaSelect.setTextColor(0xFF787878);
		}
	}

	private void setPriceTextColor(Drawable drawable2) {
		// Checks the custom range of the current mode, because rent and sale keep separate custom
		// texts.
		if (isHouseRentInfo) {
			if (!"".equals(etMinRent) && !"".equals(etMaxRent)) {
				tvPriceSelect.setCompoundDrawables(null, null, drawable2, null);
			} else {
				tvPriceSelect.setCompoundDrawables(null, null, drawable2, null);
				tvPriceSelect.setTextColor(0xFF787878);
			}
		} else {
			if (!"".equals(etMinSell) && !"".equals(etMaxSell)) {
				tvPriceSelect.setCompoundDrawables(null, null, drawable2, null);
			} else {
				tvPriceSelect.setCompoundDrawables(null, null, drawable2, null);
				tvPriceSelect.setTextColor(0xFF787878);
			}
		}
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		tvDingTitel = (TextView) findViewById(R.id.tvDingTitel);

		bt_Ture = (Button) findViewById(R.id.bt_Ture);
		bt_Ture.setOnClickListener(this);
		etMax = (EditText) findViewById(R.id.etMax);
		// The minimum field is looked up by the id etMix.
		etMin = (EditText) findViewById(R.id.etMix);

		// 筛选方法
		gvOther = (NoScrollGridView) findViewById(R.id.gvOther);
		lvLeft = (ListView) findViewById(R.id.lvLeft);
		lvRight = (ListView) findViewById(R.id.lvRight);

		lyOwn = (LinearLayout) findViewById(R.id.lyOwn);
		lyOther = (LinearLayout) findViewById(R.id.lyOther);
		lyQuYu = (LinearLayout) findViewById(R.id.lyQuYu);
		lyXuan = (LinearLayout) findViewById(R.id.lyXuan);
		lyquyu = (LinearLayout) findViewById(R.id.lyquyu);
		lyquyu.setOnClickListener(this);
		tvDistrict = (TextView) findViewById(R.id.tvDistrict);
		tvCity = (TextView) findViewById(R.id.tvCity);
		tvCity.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("房屋出租");

		// The title gets a drop-down arrow because tapping it opens the rent/sale switch dialog.
		Drawable drawable = getResources().getDrawable(R.drawable.jz_jiantou_xia_bai_selector);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvTitle.setCompoundDrawables(null, null, drawable, null);
		tvTitle.setCompoundDrawablePadding(16);
		tvTitle.setOnClickListener(this);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		tvDismiss = (TextView) findViewById(R.id.tvDismiss);
		tvDismiss.setOnClickListener(this);
		tvCitySelect = (TextView) findViewById(R.id.tvCitySelect);
		tvCitySelect.setOnClickListener(this);
		tvPriceSelect = (TextView) findViewById(R.id.tvPriceSelect);
		tvPriceSelect.setOnClickListener(this);
		tvAreaSelect = (TextView) findViewById(R.id.tvAreaSelect);
		tvAreaSelect.setOnClickListener(this);
		tvHouseTypeSelect = (TextView) findViewById(R.id.tvHouseTypeSelect);
		tvHouseTypeSelect.setOnClickListener(this);
		lvHouse = (ListView) findViewById(R.id.lvRealList);
		lvHouse.setDividerHeight(CommonUtils.dip2px(this, 1f));
		lvHouse.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				if (isAdapterRent) {
					// position indexes the list that houseAdapter was built from in showHouseInfo
					// (rent or sale), which can differ from the current mode until it reloads.
					intent = new Intent(HouseRentAndSellActivity1.this, HouseRentDetailActivity.class);
					intent.putExtra("houseId", houseListRent.get(position).getHouseId());
				} else {
					intent = new Intent(HouseRentAndSellActivity1.this, HouseSellDetailActivity.class);
					intent.putExtra("houseId", houseListSell.get(position).getHouseId());
				}
				startActivity(intent);
			}
		});
		lvLeft.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In city mode a left click picks a city, clears any district choice and loads
				// that city's districts; in district mode, where the left list holds districts, it
				// picks a district and loads its communities.
				if (isDistrictInfo) {
					if (ListCity.size() > position) {
						getCityPs = position;
						getDistrictPs = -1;
						CityAdapter.refreshPosition(position);
						tvCity.setText(ListCity.get(position).getName());
						tvDistrict.setText("区域");
						// The district request sets GetQuYuType to 1, so its reply rebuilds the
						// right-hand list for the new city.
						getDistrictInfo(ListCity.get(position).getId());
					}
				} else {
					if (ListDistrict.size() > position) {
						CityAdapter.refreshPosition(position);
						getDistrictPs = position;
						tvDistrict.setText(ListDistrict.get(position).getName());
						getPlotInfo(ListDistrict.get(position).getId());
					}

				}

			}
		});
		lvRight.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A right click in city mode drills down: the right list is refilled with
				// communities and the left list shows districts. In community mode it applies the
				// community filter and reloads.
				if (isDistrictInfo) {
					if (ListDistrict.size() > position) {
						getPlotInfo(ListDistrict.get(position).getId());
						isDistrictInfo = false;
						getDistrictPs = position;
						tvDistrict.setText(ListDistrict.get(position).getName());
						// The left adapter is switched to ListDistrict here so both columns move
						// down one level together.
						CityAdapter.refreshList(ListDistrict);
						CityAdapter.refreshPosition(getDistrictPs);
					}
				} else {
					if (ListPlot.size() > position) {
						// Only the community id is sent to the service; city and district choices
						// serve only to reach the community list.
						commID = ListPlot.get(position).getId();
						goneview();
						getHouseInfo();
					}
				}
			}
		});
		gvOther.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ChonType says which options the grid shows: 1 room type, 2 rent price, 3 sale
				// price, 4 area. Each position maps to the label list of the same index built at
				// the end of this method.
				switch (ChonType) {
				case 1:
					switch (position) {
					// roomType equals the grid position, 0 for the all option through 6 for the
					// last room option; any other position keeps the previous value.
					case 0:
						roomType = 0;
						break;
					case 1:
						roomType = 1;
						break;
					case 2:
						roomType = 2;
						break;
					case 3:
						roomType = 3;
						break;
					case 4:
						roomType = 4;
						break;
					case 5:
						roomType = 5;
						break;
					case 6:
						roomType = 6;
						break;
					default:
						break;
					}
					getHouseTypePs = position;
					goneview();
					getHouseInfo();
					break;
				case 2:
					switch (position) {
					case 0:
						// The all option sends both bounds as 0, not -1, so the keys are still
						// present in the query.
						minRent = 0;
						maxRent = 0;
						break;
					case 1:
						minRent = 0;
						maxRent = 500;
						break;
					case 2:
						minRent = 500;
						maxRent = 1000;
						break;
					case 3:
						minRent = 1000;
						maxRent = 2000;
						break;
					case 4:
						minRent = 2000;
						maxRent = 5000;
						break;
					case 5:
						// The top option leaves maxRent at -1, so the request carries only a lower
						// bound.
						minRent = 5000;
						maxRent = -1;
						break;
					default:
						break;
					}
					// Picking a preset clears the stored custom range so the price tab colour
					// follows the preset alone.
					etMinRent = "";
					etMaxRent = "";
					getRentPs = position;
					goneview();
					getHouseInfo();
					break;
				case 3:
					// Sale bounds mirror the sale labels, e.g. position 2 gives 50 to 100.
					switch (position) {
					case 0:
						minTotalPrice = 0;
						maxTotalPrice = 0;
						break;
					case 1:
						minTotalPrice = 0;
						maxTotalPrice = 50;
						break;
					case 2:
						minTotalPrice = 50;
						maxTotalPrice = 100;
						break;
					case 3:
						minTotalPrice = 100;
						maxTotalPrice = 200;
						break;
					case 4:
						minTotalPrice = 200;
						maxTotalPrice = 500;
						break;
					case 5:
						minTotalPrice = 500;
						maxTotalPrice = -1;
						break;
					default:
						break;
					}
					etMinSell = "";
					etMaxSell = "";
					getSellPs = position;
					goneview();
					getHouseInfo();
					break;
				case 4:
					// Area bounds mirror the area labels, e.g. position 3 gives 70 to 90.
					switch (position) {
					case 0:
						minArea = 0;
						maxArea = 0;
						break;
					case 1:
						minArea = 0;
						maxArea = 50;
						break;
					case 2:
						minArea = 50;
						maxArea = 70;
						break;
					case 3:
						minArea = 70;
						maxArea = 90;
						break;
					case 4:
						minArea = 90;
						maxArea = 110;
						break;
					case 5:
						minArea = 110;
						maxArea = -1;
						break;
					default:
						break;
					}
					etMinArea = "";
					etMaxArea = "";
					getAreaPs = position;
					goneview();
					getHouseInfo();
					break;
				default:
					break;
				}

			}
		});
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		// 设置监听器，实现上拉加载、下拉刷新
		pullToRefresh.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				if (isHouseRentInfo) {
					pageIndexRent = 0;
					isHeaderRefresh = true;
					houseListRent.clear();
					if (houseAdapter != null) {
						houseAdapter.notifyDataSetChanged();
					}
					getHouseRentInfo();

				} else {
					pageIndexSell = 0;
					isHeaderRefresh = true;
					houseListSell.clear();
					if (houseAdapter != null) {
						houseAdapter.notifyDataSetChanged();
					}
					getHouseSellInfo();
				}
			}
		});
		// A pull-up asks for the next page of the current mode; showHouseInfo appends it, or
		// endRefreshOnError takes the increment back on failure.
		pullToRefresh.setOnFooterRefreshListener(new OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				if (isHouseRentInfo) {
					pageIndexRent++;
					getHouseRentInfo();
				} else {
					pageIndexSell++;
					getHouseSellInfo();
				}

			}
		});

		// Label order fixes the meaning of each grid position in the gvOther listener, so the two
		// must be changed together.
		List<String> listHouseType = new ArrayList<String>();
		List<String> listSellPrice = new ArrayList<String>();
		List<String> listRentPrice = new ArrayList<String>();
		List<String> listArea = new ArrayList<String>();
		listHouseType.add("全部");
		listHouseType.add("1居");
		listHouseType.add("2居");
		listHouseType.add("3居");
		listHouseType.add("4居");
		listHouseType.add("5居");
		listHouseType.add("5居以上");
		listSellPrice.add("全部");
		listSellPrice.add("50万元以下");
		listSellPrice.add("50-100万元");
		listSellPrice.add("100-200万元");
		listSellPrice.add("200-500万元");
		listSellPrice.add("500万元以上");
		listRentPrice.add("全部");
		listRentPrice.add("500元以下");
		listRentPrice.add("500-1000元");
		listRentPrice.add("1000-2000元");
		listRentPrice.add("2000-5000元");
		listRentPrice.add("5000元以上");
		listArea.add("全部");
		listArea.add("50㎡以下");
		listArea.add("50-70㎡");
		listArea.add("70-90㎡");
		listArea.add("90-110㎡");
		listArea.add("110㎡以上");
		// Every option bean gets id 0; choices are told apart only by their position in the grid.
		for (int i = 0; i < listHouseType.size(); i++) {
			HouseRentBean b = new HouseRentBean();
			b.setName(listHouseType.get(i));
			b.setId(0);
			ListHouseType.add(b);
		}
		for (int i = 0; i < listSellPrice.size(); i++) {
			HouseRentBean b = new HouseRentBean();
			b.setName(listSellPrice.get(i));
			b.setId(0);
			ListSellPrice.add(b);
		}
		for (int i = 0; i < listRentPrice.size(); i++) {
			HouseRentBean b = new HouseRentBean();
			b.setName(listRentPrice.get(i));
			b.setId(0);
			ListRentPrice.add(b);
		}
		for (int i = 0; i < listArea.size(); i++) {
			HouseRentBean b = new HouseRentBean();
			b.setName(listArea.get(i));
			b.setId(0);
			ListArea.add(b);
		}
	}

	@Override
	public void onClick(View v) {
		// drawable is the open-tab arrow and drawable2 the closed one, both sized to the xiala2
		// image.
		Drawable drawable = getResources().getDrawable(R.drawable.xiala2);
		Drawable drawable2 = getResources().getDrawable(R.drawable.xiala1);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		drawable2.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		switch (v.getId()) {
		case R.id.tvTitle:
			showHouseRentOrSellDialog();
			break;
		case R.id.ibBack:
			finish();
			break;
		case R.id.tvCitySelect:
			// Hides the soft keyboard when the input method is active and a view has focus, so it
			// does not stay over the panel.
			InputMethodManager imm5 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			boolean isOpen5 = imm5.isActive();
			Log.e("HouseRentAndSellActivity", isOpen5 + "");
			// isOpen若返回true，则表示输入法打开
			if (isOpen5) {
				View v1 = getCurrentFocus();
				if (v1 != null) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v1.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			// While the panel is open, this tab only closes it; otherwise it asks for cities and
			// opens the region lists.
			if (isShowXuan) {
				goneview();
			} else {
				// The city reply fills the left list and chains a district request, so the panel
				// opens before its lists are filled.
				getCityInfo();
				isShowXuan = true;
				ChonType = 0;
				tvCitySelect.setCompoundDrawables(null, null, drawable, null); // 修改显示图片
				tvCitySelect.setTextColor(0xFF3986BE); // 修改颜色
				// The other tabs lose the open arrow and fall back to the unset colour only when
				// they hold no filter.
				if (getRentPs == -1 && getSellPs == -1) {
					setPriceTextColor(drawable2);
				} else {
					tvPriceSelect.setCompoundDrawables(null, null, drawable2, null); // 修改显示图片

				}

				if (getHouseTypePs == -1) {
					tvHouseTypeSelect.setCompoundDrawables(null, null, drawable2, null);
					tvHouseTypeSelect.setTextColor(0xFF787878);
				} else {
					tvHouseTypeSelect.setCompoundDrawables(null, null, drawable2, null);
				}
				if (getAreaPs == -1) {
					setAreaTextColor(drawable2);
				} else {
					tvAreaSelect.setCompoundDrawables(null, null, drawable2, null);
				}
				lyXuan.setVisibility(View.VISIBLE);
				lyQuYu.setVisibility(View.VISIBLE);
				lyOther.setVisibility(View.GONE);
			}
			break;
		case R.id.tvHouseTypeSelect:
			InputMethodManager imm6 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			boolean isOpen6 = imm6.isActive();
			if (isOpen6) {
				View v2 = getCurrentFocus();
				if (v2 != null) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v2.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			if (isShowXuan) {
				goneview();
			} else {
				isShowXuan = true;
				ChonType = 1;
				tvHouseTypeSelect.setCompoundDrawables(null, null, drawable, null);
				tvHouseTypeSelect.setTextColor(0xFF3986BE);
				if (getCityPs == 0 && getDistrictPs == -1) {
					tvCitySelect.setCompoundDrawables(null, null, drawable2, null);
					tvCitySelect.setTextColor(0xFF787878);
				} else {
					tvCitySelect.setCompoundDrawables(null, null, drawable2, null);
				}
				if (getRentPs == -1 && getSellPs == -1) {
					setPriceTextColor(drawable2);
				} else {
					tvPriceSelect.setCompoundDrawables(null, null, drawable2, null);
				}
				if (getAreaPs == -1) {
					setAreaTextColor(drawable2);
				} else {
					tvAreaSelect.setCompoundDrawables(null, null, drawable2, null);
				}
				lyXuan.setVisibility(View.VISIBLE);
				lyQuYu.setVisibility(View.GONE);
				lyOther.setVisibility(View.VISIBLE);
				lyOwn.setVisibility(View.GONE);
				// A new adapter with ListHouseType and the stored position marks the current room
				// type choice in the grid.
				HouseRentOneAdapter HouseTypeAdapter = new HouseRentOneAdapter(HouseRentAndSellActivity1.this, ListHouseType, getHouseTypePs);
				gvOther.setAdapter(HouseTypeAdapter);
				HouseTypeAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.tvPriceSelect:
			InputMethodManager imm7 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			boolean isOpen7 = imm7.isActive();
			if (isOpen7) {
				View v5 = getCurrentFocus();
				if (v5 != null) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v5.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			if (isShowXuan) {
				goneview();
			} else {
				isShowXuan = true;
				tvPriceSelect.setCompoundDrawables(null, null, drawable, null);
				tvPriceSelect.setTextColor(0xFF3986BE);
				if (getCityPs == 0 && getDistrictPs == -1) {
					tvCitySelect.setCompoundDrawables(null, null, drawable2, null);
					tvCitySelect.setTextColor(0xFF787878);
				} else {
					tvCitySelect.setCompoundDrawables(null, null, drawable2, null);
				}
				if (getHouseTypePs == -1) {
					tvHouseTypeSelect.setCompoundDrawables(null, null, drawable2, null);
					tvHouseTypeSelect.setTextColor(0xFF787878);
				} else {
					tvHouseTypeSelect.setCompoundDrawables(null, null, drawable2, null);
				}
				if (getAreaPs == -1) {
					setAreaTextColor(drawable2);
				} else {
					tvAreaSelect.setCompoundDrawables(null, null, drawable2, null);
				}
				lyXuan.setVisibility(View.VISIBLE);
				lyQuYu.setVisibility(View.GONE);
				lyOther.setVisibility(View.VISIBLE);
				lyOwn.setVisibility(View.VISIBLE);
				// The price tab shows rent or sale options by mode and sets ChonType 2 or 3, which
				// both the grid listener and the confirm button rely on; the inputs are refilled
				// with the stored custom range.
				if (isHouseRentInfo) {
					ChonType = 2;
					tvDingTitel.setText("请输入您的价格区间（元）");
					HouseRentOneAdapter RentPriceAdapter = new HouseRentOneAdapter(HouseRentAndSellActivity1.this, ListRentPrice, getRentPs);
					etMin.setText(etMinRent);
					etMax.setText(etMaxRent);
					gvOther.setAdapter(RentPriceAdapter);
					RentPriceAdapter.notifyDataSetChanged();
				} else {
					ChonType = 3;
					tvDingTitel.setText("请输入您的价格区间（万元）");
					HouseRentOneAdapter SellPriceAdapter = new HouseRentOneAdapter(HouseRentAndSellActivity1.this, ListSellPrice, getSellPs);
					etMin.setText(etMinSell);
					etMax.setText(etMaxSell);
					gvOther.setAdapter(SellPriceAdapter);
					SellPriceAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.tvAreaSelect:
			InputMethodManager imm8 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			boolean isOpen8 = imm8.isActive();
			if (isOpen8) {
				View v6 = getCurrentFocus();
				if (v6 != null) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v6.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			if (isShowXuan) {
				goneview();
			} else {
				isShowXuan = true;
				ChonType = 4;
				// The area tab shows both the grid and the custom inputs, refilled with the stored
				// custom area.
				tvDingTitel.setText("请输入期望值区间(㎡)");
				tvAreaSelect.setCompoundDrawables(null, null, drawable, null);
				tvAreaSelect.setTextColor(0xFF3986BE);
				if (getCityPs == 0 && getDistrictPs == -1) {
					tvCitySelect.setCompoundDrawables(null, null, drawable2, null);
					tvCitySelect.setTextColor(0xFF787878);
				} else {
					tvCitySelect.setCompoundDrawables(null, null, drawable2, null);
				}
				if (getRentPs == -1 && getSellPs == -1) {
					setPriceTextColor(drawable2);
				} else {
					tvPriceSelect.setCompoundDrawables(null, null, drawable2, null);
				}
				if (getHouseTypePs == -1) {
					tvHouseTypeSelect.setCompoundDrawables(null, null, drawable2, null);
					tvHouseTypeSelect.setTextColor(0xFF787878);
				} else {
					tvHouseTypeSelect.setCompoundDrawables(null, null, drawable2, null);
				}
				lyXuan.setVisibility(View.VISIBLE);
				lyQuYu.setVisibility(View.GONE);
				lyOther.setVisibility(View.VISIBLE);
				lyOwn.setVisibility(View.VISIBLE);
				HouseRentOneAdapter AreaAdapter = new HouseRentOneAdapter(HouseRentAndSellActivity1.this, ListArea, getAreaPs);
				etMin.setText(etMinArea);
				etMax.setText(etMaxArea);
				gvOther.setAdapter(AreaAdapter);
				AreaAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.tvCity:
			// Tapping the city label returns the lists to city mode; the city reply rebuilds the
			// left adapter with ListCity and requests districts again.
			isDistrictInfo = true;
			getCityInfo();
			break;
		case R.id.bt_Ture:
			// Both custom fields must be filled before anything is parsed.
			if (etMin.getText().toString().equals("") || etMax.getText().toString().equals("")) {
				ToastUtil.toastShort(getApplicationContext(), "数值不能为空");
			} else {
				boolean isInvalid;
				try {
					// The sale range is parsed as decimals and the others as integers; text that
					// does not parse counts as an invalid range.
					if (ChonType == 3) {
						isInvalid = Double.parseDouble(etMax.getText().toString()) < Double.parseDouble(etMin.getText().toString());
					} else {
						// Example: min 2000 and max 500 gives isInvalid true, so a toast appears
						// and nothing is stored.
						isInvalid = Integer.parseInt(etMax.getText().toString()) < Integer.parseInt(etMin.getText().toString());
					}
				} catch (NumberFormatException e) {
					isInvalid = true;
				}
				if (isInvalid) {
					ToastUtil.toastShort(getApplicationContext(), "请输入正确数值区间");
				} else {
					// A valid range is kept both as text, used to refill the inputs and colour the
					// tabs, and as numbers for the query.
					switch (ChonType) {
					case 2:
						etMinRent = etMin.getText().toString();
						etMaxRent = etMax.getText().toString();
						minRent = Integer.parseInt(etMinRent);
						maxRent = Integer.parseInt(etMaxRent);
						// Setting the preset position to -1 drops any grid choice, so the custom
						// range replaces it.
						getRentPs = -1;
						break;
					case 3:
						etMinSell = etMin.getText().toString();
						etMaxSell = etMax.getText().toString();
						minTotalPrice = Double.parseDouble(etMinSell);
						maxTotalPrice = Double.parseDouble(etMaxSell);
						getSellPs = -1;
						break;
					case 4:
						etMinArea = etMin.getText().toString();
						etMaxArea = etMax.getText().toString();
						minArea = Integer.parseInt(etMinArea);
						maxArea = Integer.parseInt(etMaxArea);
						getAreaPs = -1;
						break;
					default:
						break;
					}
					// With ChonType outside 2 to 4 nothing is stored, but the list still reloads
					// and the panel closes.
					getHouseInfo();
					goneview();
				}
			}
			break;
		case R.id.tvDismiss:
			goneview();
			break;
		default:
			break;
		}
	}

	private void startProgressDialog() {
		// The dialog is created only when none exists, because stopProgressDialog discards it
		// after each load.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在加载数据...");
		}

		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Setting the field to null makes the next load build a new dialog.
			progressDialog = null;
		}
	}

	// Ends a pull animation whose request failed, and takes back the page a pull-up had advanced.
	private void endRefreshOnError() {
		// Example: a pull-up moves pageIndexRent from 1 to 2 and the request fails, so it goes
		// back to 1 and the next pull-up asks for page 2 again; on a first-page failure nothing
		// changes.
		if (isHeaderRefresh) {
			pullToRefresh.onHeaderRefreshComplete();
			isHeaderRefresh = false;
		} else if (isHouseRentInfo && pageIndexRent > 0) {
			pageIndexRent--;
			pullToRefresh.onFooterRefreshComplete();
		} else if (!isHouseRentInfo && pageIndexSell > 0) {
			pageIndexSell--;
			pullToRefresh.onFooterRefreshComplete();
		}
	}

	/* 弹出房屋出租或出售切换的选择框 */
	@SuppressLint("NewApi")
	private void showHouseRentOrSellDialog() {
		// The dialog is built on each title tap, with one entry for rent and one for sale.
		View view = LayoutInflater.from(this).inflate(R.layout.jz_dialog_house_rent_or_sell, null);
		TextView tvHouseRent = (TextView) view.findViewById(R.id.tvHouseRent);
		TextView tvHouseSell = (TextView) view.findViewById(R.id.tvHouseSell);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvHouseRent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking the mode already shown only closes the dialog; switching resets every
				// filter and reloads page 0 in the new mode.
				if (!"房屋出租".equals(tvTitle.getText().toString().trim())) {
					isHouseRentInfo = true;
					tvTitle.setText("房屋出租");
					// initDatas runs before goneview so that goneview sees the cleared positions
					// and resets every tab label to its unset look.
					initDatas();
					goneview();
					getHouseInfo();
				}
				dialog.dismiss();
			}
		});
		tvHouseSell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"房屋出售".equals(tvTitle.getText().toString().trim())) {
					tvTitle.setText("房屋出售");
					isHouseRentInfo = false;
					initDatas();
					goneview();
					getHouseInfo();
				}
				dialog.dismiss();
			}
		});
		Window window = dialog.getWindow();
		window.setGravity(Gravity.TOP);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The dialog is pinned to the top of the window and pushed down by 35 dp.
		wl.y = CommonUtils.dip2px(this, 35f);
		window.setAttributes(wl);
		dialog.show();
	}

	private void initDatas() {
		// Puts every query bound and stored grid position back to unset, the city position to 0,
		// and all custom range texts to empty.
		commID = -1;
		minRent = -1;
		maxRent = -1;
		minArea = -1;
		maxArea = -1;
		roomType = -1;
		minTotalPrice = -1;
		maxTotalPrice = -1;
		ChonType = -1;
		GetQuYuType = -1;
		getCityPs = 0;
		getDistrictPs = -1;
		getPlotPs = -1;
		getHouseTypePs = -1;
		getRentPs = -1;
		getSellPs = -1;
		getAreaPs = -1;
		etMinRent = "";
		etMaxRent = "";
		etMinSell = "";
		etMaxSell = "";
		etMinArea = "";
		etMaxArea = "";

	}

}
