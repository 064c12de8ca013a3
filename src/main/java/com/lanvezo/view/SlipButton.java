/*
 * Draws an on/off switch as a rounded track with a white knob, and implements Checkable. A click
 * flips the state, redraws, and reports to the listener together with the name given when the
 * listener was set. setChecked and toggle change the state and redraw without notifying.
 */
package com.lanvezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 滑动开关: 点击切换开/关并通知OnChangedListener; setChecked只改状态不通知。
 */
public class SlipButton extends View implements Checkable {

	private boolean isChecked = false;
	private String strName;
	private OnChangedListener mOnChangedListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable, so taps reach performClick, which does the toggling.
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Defaults to 50x28dp, but resolveSize lets an exact or smaller size from the layout win.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		// The radius is half the height, so the track ends are semicircles. The knob sits one
		// radius in from the left when off and from the right when on, 2px smaller than the ends.
		float radius = height / 2;
		rect.set(0, 0, width, height);
		paint.setColor(isChecked ? Color.parseColor("#4CD964") : Color.parseColor("#CCCCCC"));
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		float cx = isChecked ? width - radius : radius;
		canvas.drawCircle(cx, radius, radius - 2, paint);
	}

	@Override
	public boolean performClick() {
		isChecked = !isChecked;
		invalidate();
		if (mOnChangedListener != null) {
			// Fires after the flip, so the listener gets the new state.
			mOnChangedListener.OnChanged(strName, isChecked);
		}
		// super runs after the toggle, so any OnClickListener also sees the new state.
		return super.performClick();
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		invalidate();
	}

	public void toggle() {
		setChecked(!isChecked);
	}

	/**
	 * The name is passed back unchanged in every callback, so one listener can tell several
	 * switches apart.
	 */
	public void SetOnChangedListener(String name, OnChangedListener listener) {
		strName = name;
		mOnChangedListener = listener;
	}

	public interface OnChangedListener {
		public void OnChanged(String strName, boolean CheckState);
	}
}
