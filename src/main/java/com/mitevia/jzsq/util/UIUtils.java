/*
 * Gives the application context and a click debounce that all callers share through one static
 * time.
 */
package com.mitevia.jzsq.util;

import android.content.Context;

import com.mitevia.jzsq.activity.PolyApplication;

/**
 * 应用上下文和防重复点击。
 */
public class UIUtils {

	private static long lastClickTime;

	public static Context getContext() {
		return PolyApplication.getContext();
	}

	/** 距上次点击不到 ms 毫秒时返回 true */
	public static boolean isFastClick(int ms) {
		// With ms 500, a tap 300 ms after the last accepted one returns true and does not move
		// lastClickTime.
		long time = System.currentTimeMillis();
		if (time - lastClickTime < ms) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
