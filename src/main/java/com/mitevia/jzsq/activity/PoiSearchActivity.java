/*
 * Searches for places near the device's current position. onCreate starts a one-shot
 * LocationClient, and its callback records either a LatLng or a failure. search() runs only when a
 * keyword and a position are both available, then issues an async nearby search. Baidu calls
 * onGetPoiResult with the result, which rebuilds the list or shows the empty notice. Hot-word
 * cells fill the keyword box and trigger the same search.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周边搜索：定位当前位置，按关键字（可点热词）搜索附近的地点，以列表显示名称、地址和电话。
 */
public class PoiSearchActivity extends Activity implements View.OnClickListener, OnGetPoiSearchResultListener {
	/**
	 * Log tag for this screen.
	 */
	private static final String tag = "PoiSearchActivity";
	/** 搜索半径（米） */
	private static final int Search_Radius = 3000;

	private ImageButton ibBack;
	private TextView tvTitle, tvSearch, tvNoData;
	private EditText etKeyword;
	private GridView gvHotWord;
	private ListView lvPoi;

	private LocationClient mLocationClient;
	private PoiSearch mPoiSearch;
	/**
	 * Stays null until a successful position fix. search refuses to run while it is null.
	 */
	private LatLng location;
	/**
	 * Set on any location callback, successful or not, so search can tell "still locating" apart
	 * from "locating failed".
	 */
	private boolean isLocateFinish = false;
	private String[] hotWords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_poi_search);
		initViewAndSetListener();

		mPoiSearch = PoiSearch.newInstance();
		// Results arrive asynchronously through this activity's onGetPoiResult.
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				isLocateFinish = true;
				// Stopping after the first callback makes this a single position fix. Later
				// searches reuse that one location.
				mLocationClient.stop();
				int locType = bdLocation.getLocType();
				// These three codes are treated as failure. Any other code is taken as a usable
				// position.
				if (locType == 62 || locType == 63 || locType == 167) {
					ToastUtil.toastShort(PoiSearchActivity.this, "定位失败，无法搜索周边");
				} else {
					location = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
				}
			}
		});
		mLocationClient.start();
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("周边搜索");

		etKeyword = (EditText) findViewById(R.id.etKeyword);
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		tvSearch.setOnClickListener(this);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		lvPoi = (ListView) findViewById(R.id.lvPoi);

		// 热词由服务端菜单配置下发，逗号分隔
		String searchTag = SharedUtil.getSharedSearchTag(this, "");
		// Checks for emptiness first, because splitting an empty string on "," gives one blank
		// entry. A value such as "超市,药店" gives two hot words.
		hotWords = TextUtils.isEmpty(searchTag) ? new String[0] : searchTag.split(",");
		gvHotWord = (GridView) findViewById(R.id.gvHotWord);
		gvHotWord.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, hotWords));
		gvHotWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Fills the box first, because search() reads the keyword back from etKeyword.
				etKeyword.setText(hotWords[position]);
				search();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.tvSearch:
			search();
			break;
		}
	}

	private void search() {
		// Trimming makes a whitespace-only entry count as empty.
		String keyword = etKeyword.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			ToastUtil.toastShort(this, "请输入搜索内容");
		} else if (location == null) {
			// With no location yet, the toast depends on isLocateFinish: either locating failed or
			// it is still in progress.
			ToastUtil.toastShort(this, isLocateFinish ? "定位失败，无法搜索周边" : "正在定位，请稍候");
		} else {
			mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(keyword).location(location)
					.radius(Search_Radius));
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// A null or failed result leaves data empty, which clears the list and shows the empty
		// notice.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			for (PoiInfo poi : result.getAllPoi()) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("name", poi.name);
				// The phone number is appended after four spaces only when present. Otherwise the
				// row shows just the address.
				row.put("info", TextUtils.isEmpty(poi.phoneNum) ? poi.address : poi.address + "    " + poi.phoneNum);
				data.add(row);
			}
		}
		// Each result replaces the previous rows with a new adapter.
		lvPoi.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "name", "info" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		if (data.size() == 0) {
			tvNoData.setText("附近没有找到相关地点");
			tvNoData.setVisibility(View.VISIBLE);
		} else {
			tvNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	protected void onDestroy() {
		// Stops the client in case no fix ever arrived, and releases the search instance.
		mLocationClient.stop();
		mPoiSearch.destroy();
		super.onDestroy();
	}
}
