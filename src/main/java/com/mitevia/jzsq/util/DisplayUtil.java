/*
 * Keeps screen metrics in static fields and finds the status bar height, first from the window's
 * visible frame and otherwise from the system dimension resource.
 */
package com.mitevia.jzsq.util;

import android.app.Activity;
import android.graphics.Rect;

/**
 * 屏幕宽高、密度（由主界面启动时写入）和状态栏高度。
 */
public class DisplayUtil {

	public static int DisplayWidth;
	public static int DisplayHeight;
	public static float DisplayDensity;

	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// A top of 0 falls through to the system dimension; if that resource is missing too, 0 is
		// returned.
		if (frame.top > 0) {
			return frame.top;
		}
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
