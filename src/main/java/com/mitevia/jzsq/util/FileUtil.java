/*
 * Draws a view into a new ARGB bitmap of its current size.
 */
package com.mitevia.jzsq.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 把界面上的一块区域画成图片。
 */
public class FileUtil {

	public static Bitmap getViewBitmap(View view) {
		// A view with width or height 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}
}
