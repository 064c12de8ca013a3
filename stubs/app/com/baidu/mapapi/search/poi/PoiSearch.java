package com.baidu.mapapi.search.poi;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiSearch (the Baidu place search
 * service is not served): a nearby search answers, on the main looper, the places of its small place
 * list (a few places around 22.5400 N, 113.9340 E) whose name contains the keyword and that lie
 * within the radius of the centre.
 */
public class PoiSearch {

	private static final Object[][] PLACES = {
		{ "华润万家超市", "科技园南路12号", "0755-26000001", 22.5412, 113.9351 },
		{ "便利店（科苑店）", "科苑路88号", "0755-26000002", 22.5395, 113.9322 },
		{ "中国银行科技园支行", "科技南十二路3号", "0755-26000003", 22.5421, 113.9368 },
		{ "招商银行高新园支行", "高新南一道9号", "0755-26000004", 22.5378, 113.9305 },
		{ "老百姓大药房", "科苑路102号", "0755-26000005", 22.5403, 113.9330 },
		{ "社区健康服务中心", "科技园南路20号", "0755-26000006", 22.5440, 113.9379 },
		{ "粤菜餐厅", "海天路5号", "0755-26000007", 22.5386, 113.9362 },
		{ "快餐店", "科技南路16号", "0755-26000008", 22.5409, 113.9315 },
		{ "中国石化加油站", "滨海大道2号", "0755-26000009", 22.5302, 113.9410 },
		{ "人民医院", "桃园路1号", "0755-26000010", 22.5610, 113.9120 },
	};

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		if (option.mLocation == null || option.mKeyword == null) {
			return false;
		}
		final List<PoiInfo> found = new ArrayList<PoiInfo>();
		float[] distance = new float[1];
		for (Object[] place : PLACES) {
			String name = (String) place[0];
			double lat = (Double) place[3];
			double lng = (Double) place[4];
			Location.distanceBetween(option.mLocation.latitude, option.mLocation.longitude, lat, lng, distance);
			if (name.contains(option.mKeyword) && distance[0] <= option.mRadius) {
				PoiInfo info = new PoiInfo();
				info.name = name;
				info.address = (String) place[1];
				info.phoneNum = (String) place[2];
				info.location = new LatLng(lat, lng);
				found.add(info);
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(new PoiResult(found));
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
