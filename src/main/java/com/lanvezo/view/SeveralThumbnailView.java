/*
 * Builds a vertical stack of rows with three 100dp-tall thumbnails each, starting a new row at
 * every index divisible by three. A tap stores the image's list index in clickPos and asks the
 * hosting GoodsDetailActivity to show the picture detail. The view's context must therefore be
 * that activity, or the cast in the click handler fails.
 */
package com.lanvezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitevia.jzsq.activity.GoodsDetailActivity;
import com.mitevia.jzsq.bean.ADInfo;

import java.util.List;

/**
 * 货品详情的缩略图, 每行三张; 点击一张时记下clickPos并让GoodsDetailActivity显示大图。
 */
public class SeveralThumbnailView extends LinearLayout {

	private static final int COLUMNS = 3;
	/**
	 * Public so the activity can read which thumbnail was tapped. It keeps the last tapped index
	 * and is 0 before any tap.
	 */
	public int clickPos;
	private Context mContext;

	public SeveralThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(VERTICAL);
	}

	public void setAdList(List<ADInfo> adList) {
		removeAllViews();
		int height = (int) (100 * getResources().getDisplayMetrics().density);
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		LinearLayout row = null;
		for (int i = 0; i < adList.size(); i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(mContext);
				row.setOrientation(HORIZONTAL);
				// A weight sum of 3 keeps each image at a third of the row even in a short last
				// row. For example, 7 images give rows of 3, 3 and 1, and the last image is a
				// third wide.
				row.setWeightSum(COLUMNS);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			ImageView imageView = ImageViewFactory.getImageView(mContext, adList.get(i).getUrl());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A final copy of the loop index, captured for each image so the listener stores the
			// right position.
			final int position = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickPos = position;
					((GoodsDetailActivity) mContext).showPictureDetail();
				}
			});
			LayoutParams params = new LayoutParams(0, height, 1);
			params.setMargins(margin, margin, margin, margin);
			row.addView(imageView, params);
		}
	}
}
