/*
 * A grid that expands to the height of all its rows, so a surrounding ScrollView does the
 * scrolling.
 */
package com.lanvezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 九宫格: 按全部条目的高度展开, 放在ScrollView里不自己滚动。
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The AT_MOST spec with a huge limit lets the grid measure every row instead of fitting
		// the parent; the shift keeps it a valid MeasureSpec size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
