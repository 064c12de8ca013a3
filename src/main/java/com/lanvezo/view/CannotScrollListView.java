/*
 * Stops the user from drag-scrolling the list, while clicks and scrolling from code still work.
 */
package com.lanvezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 用户不能拖动的ListView: 只由代码滚动(如公告轮播), 点击条目照常响应。
 */
public class CannotScrollListView extends ListView {

	public CannotScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every ACTION_MOVE is consumed here, so the list never sees it and cannot drag; DOWN and
		// UP still reach the list, so item taps still register.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
