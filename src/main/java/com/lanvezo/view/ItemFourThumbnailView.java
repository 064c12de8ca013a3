/*
 * Lays out exactly four equal-width slots, 70dp tall. The first slots hold thumbnails from adList,
 * and any left over hold empty ImageViews, so the column widths never change with the number of
 * images.
 */
package com.lanvezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitevia.jzsq.bean.ADInfo;

import java.util.List;

/**
 * 列表条目里的一行缩略图, 最多显示四张; adList保存全部图片, 供点开详情时传递。
 */
public class ItemFourThumbnailView extends LinearLayout {

	/**
	 * Keeps the whole list, which may have more than four entries; only the first four are shown.
	 */
	public List<ADInfo> adList;
	private Context mContext;

	public ItemFourThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(HORIZONTAL);
	}

	public void setAdList(List<ADInfo> adList) {
		this.adList = adList;
		// Clearing first lets the view be bound again, for example when a list row is reused,
		// without piling up slots.
		removeAllViews();
		int height = (int) (70 * getResources().getDisplayMetrics().density);
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < 4; i++) {
			// Width 0 with weight 1 gives each slot a quarter of the row, minus its margins.
			LayoutParams params = new LayoutParams(0, height, 1);
			params.leftMargin = margin;
			params.rightMargin = margin;
			if (i < adList.size()) {
				ImageView imageView = ImageViewFactory.getImageView(mContext, adList.get(i).getUrl());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				addView(imageView, params);
			} else {
				addView(new ImageView(mContext), params);
			}
		}
	}
}
