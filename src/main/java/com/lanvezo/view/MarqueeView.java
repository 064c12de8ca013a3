/*
 * Single-line text that scrolls sideways without end when it is wider than the view.
 */
package com.lanvezo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 公告跑马灯: 单行文字超出宽度时不停地横向滚动。
 */
public class MarqueeView extends TextView {

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats forever, and a marquee runs only while the view is selected.
		setMarqueeRepeatLimit(-1);
		setSelected(true);
	}
}
