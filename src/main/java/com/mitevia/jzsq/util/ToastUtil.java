/*
 * Shows a short or long toast; Toast.makeText needs a looper thread, so call these from the main
 * thread.
 */
package com.mitevia.jzsq.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时和长时的提示。
 */
public class ToastUtil {

	public static void toastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toastLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
