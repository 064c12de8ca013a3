/*
 * Sends every message to the Android log under one fixed tag, with one method per level, so all
 * output can be filtered together.
 */
package com.mitevia.jzsq.util;

import android.util.Log;

/**
 * 日志输出，统一使用同一个标签。
 */
public class LogUtil {

	private static final String TAG = "jzsq";

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
