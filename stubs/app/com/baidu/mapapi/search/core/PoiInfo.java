package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.PoiInfo (the Baidu SDK is not
 * served): one place found by a place search.
 */
public class PoiInfo {

	public String name;
	public String address;
	public String phoneNum;
	public LatLng location;
}
