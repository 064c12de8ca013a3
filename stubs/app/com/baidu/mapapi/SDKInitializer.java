package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (the Baidu SDK is not served).
 * The stand-in has no native map engine to load, so initialising only checks its argument as the
 * SDK does.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context can not be null");
		}
	}
}
