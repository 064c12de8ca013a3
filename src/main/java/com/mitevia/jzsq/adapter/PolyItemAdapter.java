/*
 * Builds menu grid cells, each holding one image whose drawable resource id comes from the list.
 * New cells get a fixed height of one fifth of the given width. Each cell is tagged with its
 * resource id so a click handler can tell the entries apart without tracking positions.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanvezo.XFHactivity.R;

import java.util.List;

/**
 * 九宫格菜单的Adapter: 每格显示一个菜单图标, 格高为屏宽的1/5, 图标的资源id同时作为格子View的Tag,
 * 供点击时区分菜单。
 */
public class PolyItemAdapter extends BaseAdapter {

	private int width;
	private Context context;
	private List<Integer> imgs;

	public PolyItemAdapter(int width, Context context, List<Integer> imgs) {
		this.width = width;
		this.context = context;
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_poly_grid, null);
			// Example: width 1080 gives cells 216 px high; only freshly inflated cells get these
			// params, and recycled cells keep the ones they already have.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, width / 5));
		}
		ImageView itemimg = (ImageView) convertView.findViewById(R.id.itemimg);
		itemimg.setImageResource(imgs.get(position));
		// The tag is set on every bind, since a recycled cell may have held another image id.
		convertView.setTag(imgs.get(position));
		return convertView;
	}
}
