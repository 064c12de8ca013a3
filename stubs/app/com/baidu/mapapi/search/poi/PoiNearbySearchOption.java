package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiNearbySearchOption (the Baidu SDK
 * is not served): keyword, centre and radius (metres) of a nearby place search.
 */
public class PoiNearbySearchOption {

	String mKeyword;
	LatLng mLocation;
	int mRadius = 1000;

	public PoiNearbySearchOption keyword(String keyword) {
		mKeyword = keyword;
		return this;
	}

	public PoiNearbySearchOption location(LatLng location) {
		mLocation = location;
		return this;
	}

	public PoiNearbySearchOption radius(int radius) {
		mRadius = radius;
		return this;
	}
}
