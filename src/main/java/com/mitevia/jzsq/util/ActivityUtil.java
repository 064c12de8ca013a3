/*
 * Checks whether an activity can still take UI work: false when it is null, finishing or
 * destroyed.
 */
package com.mitevia.jzsq.util;

import android.app.Activity;

/**
 * 判断界面是否还在。
 */
public class ActivityUtil {

	public static boolean isActivityAlive(Activity activity) {
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}
}
