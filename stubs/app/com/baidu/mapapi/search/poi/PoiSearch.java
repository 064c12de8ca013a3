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
 * list (a few places around the seed's communities in Hangzhou and Ningbo) whose name contains the
 * keyword and that lie within the radius of the centre.
 */
public class PoiSearch {

	private static final Object[][] PLACES = {
		{ "物美超市（翠苑店）", "文三路478号", "0571-88200001", 30.2901, 120.1335 },
		{ "便利店（翠苑店）", "翠苑街道学院路12号", "0571-88200002", 30.2885, 120.1310 },
		{ "中国银行翠苑支行", "文三路500号", "0571-88200003", 30.2910, 120.1350 },
		{ "工商银行文教支行", "教工路88号", "0571-88200004", 30.2870, 120.1390 },
		{ "老百姓大药房（文鼎苑店）", "文二路201号", "0571-88200005", 30.2785, 120.1450 },
		{ "社区卫生服务中心", "翠苑街道文三路462号", "0571-88200006", 30.2905, 120.1300 },
		{ "杭帮菜馆", "文二路168号", "0571-88200007", 30.2860, 120.1345 },
		{ "中国石化加油站", "古墩路9号", "0571-88200008", 30.2950, 120.1200 },
		{ "人民医院", "上塘路158号", "0571-88200009", 30.3200, 120.1700 },
		{ "宁波银行东湖支行", "中山东路1800号", "0574-87600001", 29.8750, 121.5640 },
		{ "超市（东湖店）", "中山东路1750号", "0574-87600002", 29.8735, 121.5610 },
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

	/**
	 * Results come from the fixed PLACES list instead of Baidu's place service. A place matches
	 * when its name contains the keyword and it lies within the straight-line radius, and all
	 * matches arrive in one answer without pages. For example, at 30.2890, 120.1320 with keyword
	 * 超市 and the default radius of 1000, only 物美超市（翠苑店） is answered.
	 */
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
