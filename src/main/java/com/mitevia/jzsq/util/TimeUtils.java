/*
 * Formats the current device time as text with a fixed pattern and the China locale.
 */
package com.mitevia.jzsq.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 当前时间文本。
 */
public class TimeUtils {

	/** yyyy-MM-dd HH:mm:ss */
	public static String getTimeNow2() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
