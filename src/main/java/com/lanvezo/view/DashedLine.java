/*
 * Draws a grey horizontal dashed line across the full width, centred vertically.
 */
package com.lanvezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向虚线分隔线, 线宽为控件高度。
 */
public class DashedLine extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	public DashedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#CCCCCC"));
		// Dashes are 4dp and gaps 3dp, scaled by density; at density 2 that is 8px on and 6px off.
		paint.setPathEffect(new DashPathEffect(new float[] { 4 * density, 3 * density }, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		// The stroke width equals the height, so the dashes fill the view's height.
		paint.setStrokeWidth(getHeight());
		path.reset();
		path.moveTo(0, y);
		path.lineTo(getWidth(), y);
		canvas.drawPath(path, paint);
	}
}
