/*
 * Binds doors into grid cells showing house name and door number, plus a label shown only for
 * doors flagged as listened. It uses a per-cell view holder stored in the tag so recycled cells
 * skip the view lookups. The Handler given to the constructor is not kept.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.DoorListenItemBean;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;

/**
 * 手机开门页面的门禁网格: 每格显示房屋名称和门号, 处于管制中的门禁标"管制中"。
 */
public class MyHouseAdapter extends BaseAdapter {

	private ArrayList<DoorListenItemBean> list;
	private Context context;

	public MyHouseAdapter(ArrayList<DoorListenItemBean> list, Context context, Handler handler) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_house_door, null);
			holder.tvHouseName = (TextView) convertView.findViewById(R.id.tvHouseName);
			holder.tvDoorNumber = (TextView) convertView.findViewById(R.id.tvDoorNumber);
			holder.tvListen = (TextView) convertView.findViewById(R.id.tvListen);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The bean is read after the holder is ready, so recycled and new cells follow the same
		// binding path.
		DoorListenItemBean door = list.get(position);
		holder.tvHouseName.setText(door.getHouseName());
		holder.tvDoorNumber.setText(door.getDoorNumber());
		// Visibility is set in both cases because a recycled cell may still show the label from
		// the door it displayed before.
		holder.tvListen.setVisibility(door.isIsListen() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView tvHouseName;
		TextView tvDoorNumber;
		TextView tvListen;
	}
}
