/*
 * Shows a caller's attachment list in a four-column grid that grows to fit all rows, with a
 * take-photo cell added at the end. bind works on a copy that holds the marker cell. Whenever the
 * adapter reports a data change, the caller's list is refilled from that copy without the marker.
 */
package com.lanvezo.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitevia.jzsq.adapter.AccessoryViewAdapter;
import com.mitevia.jzsq.bean.Accessory;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件选择: 四列的照片格子, 最后一格是"拍照"(点开选图/拍照)。"拍照"格只在显示的列表里,
 * 长按删除照片后调用者的列表也随之更新。
 */
public class PolyAccessoriesView extends LinearLayout {

	private Context mContext;
	private MyGridView mGridView;

	public PolyAccessoriesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		int spacing = (int) (5 * getResources().getDisplayMetrics().density);
		// MyGridView expands to all of its rows, so the grid never scrolls by itself inside a
		// scrolling parent.
		mGridView = new MyGridView(mContext, null);
		mGridView.setNumColumns(4);
		mGridView.setHorizontalSpacing(spacing);
		mGridView.setVerticalSpacing(spacing);
		addView(mGridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void bind(final List<Accessory> list) {
		// A copy, so the marker cell never enters the caller's list.
		final List<Accessory> showList = new ArrayList<Accessory>(list);
		Accessory takePhoto = new Accessory();
		// The marker is told apart from real attachments only by this file URL text, which
		// onChanged matches again.
		takePhoto.setFileUrl("拍照");
		showList.add(takePhoto);
		AccessoryViewAdapter adapter = new AccessoryViewAdapter(mContext, showList);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// The caller's list is refilled in place rather than replaced, so its own object
				// reflects deletions. This runs only when the adapter calls notifyDataSetChanged.
				list.clear();
				for (Accessory accessory : showList) {
					if (!"拍照".equals(accessory.getFileUrl())) {
						list.add(accessory);
					}
				}
			}
		});
		mGridView.setAdapter(adapter);
	}
}
